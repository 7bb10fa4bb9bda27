/*
 * Checks that ParamsParser.parse turns each parameter into a "/" path segment, for example 3 and
 * "a" become "/3/a", and gives "" for null or empty input.
 */
package com.fenteza.wash.net;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class ParamsParserTest {

    @Test
    public void joinsParamsAsPathSegments() {
        assertEquals("", ParamsParser.parse(null));
        assertEquals("", ParamsParser.parse(new ArrayList<Object>()));
        assertEquals("/3/a", ParamsParser.parse(Arrays.<Object>asList(3, "a")));
    }
}
