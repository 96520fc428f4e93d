/*
 * Prepares a template from a map-based payload. load() serializes the map to JSON and reads
 * templateKey from the map. From the key and the pop rule it builds a pop key. With that pop key
 * it looks up the template DSL and display type in the config center's "Platform" module. Calls
 * must go in this order: load() before getJson(), parseJson(), getDsl() or getShowType(). Until
 * then json and dsl are null and the show type is NULL. Every failure in this chain is reported as
 * SNException with CODE_INVALID.
 */
package com.rentatix.sinan.engine;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.ConfigExtensionsKt;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class TemplateModelWrapperV2 {
    enum ShowTypeEnum {
        NULL,
        INLINE,
        POP
    }

    private String json;
    private HashMap<String, Object> baseBeanMap;
    private String dsl;

    /**
     * Stays NULL until the DSL callback assigns a type.
     */
    private ShowTypeEnum showType = ShowTypeEnum.NULL;
    private String templateKey;

    /**
     * Config-center lookup key built by buildPopKey(); when it stays null, loadDsl() throws.
     */
    private String popKey;

    public TemplateModelWrapperV2(HashMap<String, Object> baseBeanMap) {
        this.baseBeanMap = baseBeanMap;
    }

    public void load(Context context, boolean directPop) throws SNException {
        // The JSON must be produced before the DSL is loaded, because parseJson() reads this field
        // rather than the map.
        this.json = GsonUtils.toJson(baseBeanMap);
        loadDsl(context, directPop);
    }

    public String getJson() {
        return json;
    }

    public HashMap<String, Object> getMap() {
        return baseBeanMap;
    }

    private void loadDsl(Context context, boolean directPop) throws SNException {
        // readTemplateKey() must run before buildPopKey(), which rejects an empty templateKey.
        readTemplateKey();
        buildPopKey(directPop);

        SNTemplateDslConfigModel dslConfigModel = null;
        try {
            // Any exception while reading or parsing the config, including a malformed config
            // JSON, is rethrown as CODE_INVALID with the original message.
            String dslConfigJson = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("sinan_template_dsl_config", null);
            dslConfigModel = dslConfigJson == null ? null : GsonUtils.fromJson(dslConfigJson, SNTemplateDslConfigModel.class);
        } catch (Exception e) {
            throw new SNException(SNResult.CODE_INVALID, e.getMessage());
        }
        if (dslConfigModel == null || popKey == null) {
            throw new SNException(SNResult.CODE_INVALID, "sinan_template_dsl_config == null");
        }

        // showType and dsl are assigned only inside this callback, so they keep their earlier
        // values until it runs.
        dslConfigModel.getTemplateDsl(context, popKey, new Function2<String, String, Unit>() {
            @Override
            public Unit invoke(String templateType, String templateDsl) {
                // Mapping: an empty type gives NULL, the exact string "POP" gives POP, and any
                // other non-empty string, such as "pop", gives INLINE.
                if (TextUtils.isEmpty(templateType)) {
                    showType = ShowTypeEnum.NULL;
                } else if ("POP".equals(templateType)) {
                    showType = ShowTypeEnum.POP;
                } else {
                    showType = ShowTypeEnum.INLINE;
                }
                dsl = templateDsl;
                return null;
            }
        });
    }


    public String getDsl() {
        return dsl;
    }

    public ShowTypeEnum getShowType() {
        return showType;
    }

    public String getTemplateKey() {
        return templateKey;
    }

    public String readTemplateKey() throws SNException {
        if (baseBeanMap == null) {
            throw new SNException(SNResult.CODE_INVALID, "snTemplateBaseBeanV2 == null");
        }
        // A missing or non-String templateKey leaves the field unchanged instead of throwing;
        // buildPopKey() catches the empty key afterwards.
        if (baseBeanMap.get("templateKey") instanceof String) {
            templateKey = (String) baseBeanMap.get("templateKey");
        }
        return templateKey;
    }

    public String buildPopKey(boolean directPop) throws SNException {
        if (baseBeanMap == null || TextUtils.isEmpty(templateKey)) {
            throw new SNException(SNResult.CODE_INVALID, "templateKey == null");
        }

        // Example: templateKey "nps_link_template" becomes "nps_link_template_DIRECT_POP", and the
        // pop rule is ignored.
        if (directPop) {
            popKey = templateKey + "_DIRECT_POP";
        } else {
            Object popRule = baseBeanMap.get("popRule");
            // When popRule is absent or not a HashMap, popKey is left unchanged (null on a first
            // load), and loadDsl() then throws.
            if (popRule instanceof HashMap) {
                HashMap rule = (HashMap) popRule;
                String interactiveMethod = null;
                interactiveMethod = (String) rule.get("interactiveMethod");
                if (TextUtils.isEmpty(interactiveMethod)) {
                    // default FLOAT_OPENING
                    popKey = templateKey + "_" + "FLOAT_OPENING";
                } else {
                    // Example: interactiveMethod "SLIDE" gives "nps_link_template_SLIDE", and an
                    // empty or missing method gives "nps_link_template_FLOAT_OPENING".
                    popKey = templateKey + "_" + interactiveMethod;
                }
            }
        }
        return popKey;
    }

    /**
     * 将json解析为指定类型的数据模型
     */
    public <T> T parseJson(Class<T> modelClass) {
        return GsonUtils.fromJson(json, modelClass);
    }
}
