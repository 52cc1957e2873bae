/*
 * Stand-in for CyberLink for Java's ParameterList: the query parameters of a request, in their order.
 * getValue(name) is the (URL-decoded) value of the first parameter with that name, or "" when there is none.
 */
package org.cybergarage.http;

import java.util.ArrayList;
import java.util.List;

public class ParameterList {

    private final List<String[]> parameters = new ArrayList<String[]>();

    public void add(String name, String value) {
        parameters.add(new String[]{name, value});
    }

    public int size() {
        return parameters.size();
    }

    public String getValue(String name) {
        if (name == null) {
            return "";
        }
        for (String[] parameter : parameters) {
            if (name.equals(parameter[0])) {
                return parameter[1];
            }
        }
        return "";
    }
}
