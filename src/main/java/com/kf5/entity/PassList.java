/*
 * Wraps a list of Person in one Serializable object; it starts empty, and setPersons stores the
 * given list itself rather than a copy.
 */
package com.kf5.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of people passed between screens.
 */
public class PassList implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Person> persons = new ArrayList<>();

    public List<Person> getPersons() {
        return persons;
    }

    public void setPersons(List<Person> persons) {
        this.persons = persons;
    }
}
