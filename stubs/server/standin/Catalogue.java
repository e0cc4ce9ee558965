/*
 * Part of the backend stand-in (see Backend): what comes from the data file, and the car-data API
 * (/car/brand, /car/carlist) that the app calls on another host, answered here from the same file.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Catalogue {

    private final Backend backend;

    Catalogue(Backend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("/car/brand", req -> {
            JSONArray brands = new JSONArray();
            for (Object brand : backend.data("brands")) {
                JSONObject copy = (JSONObject) ((JSONObject) brand).clone();
                copy.remove("carlist");
                brands.add(copy);
            }
            return carApi("0", "ok", brands);
        });
        backend.route("/car/carlist", req -> {
            String brandId = req.get("parentid");
            for (Object brand : backend.data("brands")) {
                if (brandId.equals(((JSONObject) brand).getString("id"))) {
                    return carApi("0", "ok", ((JSONObject) brand).getJSONArray("carlist"));
                }
            }
            return carApi("201", "没有信息", new JSONArray());
        });
    }

    /** The car-data API's envelope. */
    private static String carApi(String status, String msg, Object result) {
        return Backend.record("status", status, "msg", msg, "result", result).toJSONString();
    }
}
