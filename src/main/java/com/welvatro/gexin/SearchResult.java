/*
 * Base for list results: after the common result fields are read, each object in the first inner
 * array of the infor field is passed to the subclass's parse and collected in order.
 */
package com.welvatro.gexin;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 查询结果抽象类<br/>
 *
 */
public abstract class SearchResult<T> extends HemaBaseResult {
    private ArrayList<T> objects = new ArrayList<T>();

    /**
     * 查询结果类
     *
     * @param dataJSONObject 数据JSONObject对象
     * @throws DataParseException
     */
    public SearchResult(JSONObject dataJSONObject) throws DataParseException {
        super(dataJSONObject);
        try {
            // For example, infor [[{…},{…}]] gives two objects. A missing or null infor leaves the
            // list empty, while an empty outer array makes getJSONArray(0) throw, which is
            // reported as DataParseException.
            if (dataJSONObject != null && !dataJSONObject.isNull("infor")) {
                JSONArray j = dataJSONObject.getJSONArray("infor")
                        .getJSONArray(0);
                int size = j.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = j.getJSONObject(i);
                    objects.add(parse(jsonObject));
                }
            }
        } catch (JSONException e) {
            throw new DataParseException(e);
        }
    }

    /**
     * This runs inside the base constructor, before the subclass's own field initializers, so
     * implementations must not rely on those fields.
     */
    public abstract T parse(JSONObject jsonObject) throws DataParseException;

    /**
     * 获取结果列表
     *
     * @return
     */
    public ArrayList<T> getObjects() {
        return objects;
    }

}
