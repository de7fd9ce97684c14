/*
 * Holds one document-template type with its ID, name and parent ID, and parses a reply into a
 * list. Unlike the converter-based parsers, getDocumentTypeList extracts JSON by cutting the text
 * from its first "{" to its last "}". It then maps every RtnData element.
 */
package com.tordelia.law.bean;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentTypeInfo {

    private String DocumentTypeID;
    private String DocumentTypeName;
    private String DocumentParentID;

    static String tag = "DocumentTypeInfo";

    public String getDocumentTypeID() {
        return DocumentTypeID;
    }

    public void setDocumentTypeID(String documentTypeID) {
        DocumentTypeID = documentTypeID;
    }

    public String getDocumentTypeName() {
        return DocumentTypeName;
    }

    public void setDocumentTypeName(String documentTypeName) {
        DocumentTypeName = documentTypeName;
    }

    public String getDocumentParentID() {
        return DocumentParentID;
    }

    public void setDocumentParentID(String documentParentID) {
        DocumentParentID = documentParentID;
    }

    /**
     * 解析文书范本类型的数据
     */
    public static List<DocumentTypeInfo> getDocumentTypeList(String xmlString) {
        List<DocumentTypeInfo> documentType_list = new ArrayList<>();
        Log.e(tag, "3" + xmlString);
        // For example, "<string>{"RtnData":[]}</string>" becomes "{"RtnData":[]}". If the text
        // lacks "{" or a closing "}" after it, substring throws StringIndexOutOfBoundsException,
        // which the try block below does not cover.
        String jsonStr = xmlString.substring(xmlString.indexOf("{"), xmlString.lastIndexOf("}") + 1);
        Log.e(tag, "4" + jsonStr);
        if (TextUtils.isEmpty(jsonStr) || "[]".equals(jsonStr)) {
            return documentType_list;
        }
        try {
            JSONObject jsonResult = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonResult.getJSONArray("RtnData");
            // A missing TypeID, TypeName or ParentID throws, stops the loop and returns the items
            // built so far; a missing RtnData returns an empty list.
            for (int i = 0; i < jsonArray.length(); i++) {
                DocumentTypeInfo documentTypeInfo = new DocumentTypeInfo();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                documentTypeInfo.setDocumentTypeID(jsonObject.getString("TypeID"));
                documentTypeInfo.setDocumentTypeName(jsonObject.getString("TypeName"));
                documentTypeInfo.setDocumentParentID(jsonObject.getString("ParentID"));
                documentType_list.add(documentTypeInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return documentType_list;

    }

}
