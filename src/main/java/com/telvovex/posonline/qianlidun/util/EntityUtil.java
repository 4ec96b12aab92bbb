package com.telvovex.posonline.qianlidun.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 把可序列化的对象存成文字（Base64），以便放进 SharedPreferences，再读回来
 */
public class EntityUtil {

    public static String objectToString(Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object stringToObject(String text) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            return null;
        }
    }
}
