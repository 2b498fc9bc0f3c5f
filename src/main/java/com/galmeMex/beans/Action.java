/*
 * Carries an action name, a list of string-array links and a fixed updateTemplate flag, built
 * empty or through the two-argument constructor.
 */
package com.galmeMex.beans;

import java.util.ArrayList;

import org.springframework.stereotype.Component;

@Component
public class Action {
    private String action;
    /**
     * Final and initialised to true, so every instance reports true and no setter can change it.
     */
    private final boolean updateTemplate = true;
    /**
     * The constructor and setter store the caller's list by reference, so later changes to that
     * list show here.
     */
    private ArrayList<String[]> links;

    public Action() {
    }

    public Action(String action, ArrayList<String[]> links) {
        this.action = action;
        this.links = links;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isUpdateTemplate() {
        return updateTemplate;
    }

    public ArrayList<String[]> getLinks() {
        return links;
    }

    public void setLinks(ArrayList<String[]> links) {
        this.links = links;
    }

    @Override
    public String toString() {
        return "Action{" +
                "action='" + action + '\'' +
                ", updateTemplate=" + updateTemplate +
                ", links=" + links +
                '}';
    }
}
