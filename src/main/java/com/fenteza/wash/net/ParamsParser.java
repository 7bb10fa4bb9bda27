/*
 * Joins parameters into a URL path suffix, putting a slash before each value's string form; for
 * example [5, "a"] gives "/5/a", and a null or empty list gives "".
 */
package com.fenteza.wash.net;

import java.util.List;

public class ParamsParser {

    public static String parse(List<Object> params)
    {

        String  endFix="";
        if(params==null)
        {

        }
        else if(params.size()==0)
        {

        }
        else
        {
            for(Object p:params)
            {
                // String concatenation turns a null element into "/null" rather than failing.
                endFix+="/"+p;
            }
        }
        return endFix;
    }
}
