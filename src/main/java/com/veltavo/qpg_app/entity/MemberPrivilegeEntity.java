/*
 * Pairs an integer image id with a name, Serializable for transfer.
 */
package com.veltavo.qpg_app.entity;

import java.io.Serializable;

public class MemberPrivilegeEntity  implements Serializable {

    public int imageId;
    public String name;
}
