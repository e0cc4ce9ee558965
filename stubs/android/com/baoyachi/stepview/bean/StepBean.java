/* Stand-in for the step view library (com.baoyachi.stepview), which no registry serves: only what the app calls. */
package com.baoyachi.stepview.bean;

/** One step of a HorizontalStepView: its label and state (-1 undone, 0 current, 1 done; 0 until set). */
public class StepBean {

    private final String name;
    private int state;

    /**
     * Only the name is given here; the library's constructor also takes the state.
     */
    public StepBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
