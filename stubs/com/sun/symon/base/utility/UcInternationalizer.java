/*
 * Stand-in for the console's message translator (outside code that can't be had here). A key
 * "bundle:name" is looked up as name in the resource bundle com.sun.symon.bundle; "name(arg)"
 * formats arg into the message. With useKey, a missing message gives the key itself.
 */
package com.sun.symon.base.utility;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class UcInternationalizer {

    public static String translateKey(String key, boolean useKey) {
        int colon = key.indexOf(':');
        String name = key.substring(colon + 1);
        String arg = null;
        int paren = name.indexOf('(');
        if (paren >= 0 && name.endsWith(")")) {
            arg = name.substring(paren + 1, name.length() - 1);
            name = name.substring(0, paren);
        }
        try {
            String text = ResourceBundle.getBundle("com.sun.symon." + key.substring(0, colon))
                .getString(name);
            return arg == null ? text : MessageFormat.format(text, arg);
        } catch (MissingResourceException e) {
            if (useKey) {
                return key;
            }
            throw e;
        }
    }
}
