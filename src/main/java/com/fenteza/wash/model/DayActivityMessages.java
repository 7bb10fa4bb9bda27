package com.fenteza.wash.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One day's activity messages under a date string.
 */
public class DayActivityMessages {

    String date;
    List<BaseActivityMessage> messages = new ArrayList<BaseActivityMessage>();

    public String getDate() {
        return date;
    }

    public List<BaseActivityMessage> getMessages() {
        return messages;
    }
}
