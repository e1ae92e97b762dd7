/*
 * Gson type token for a List of OItems, letting Gson deserialize JSON into that generic list type.
 */
package app.bean;

import cn.wellalix.config.item.OItems;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class OItemsTypeToken extends TypeToken<List<OItems>> {
}
