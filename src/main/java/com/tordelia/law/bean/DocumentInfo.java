/*
 * Holds a document entry with counts, PDF and Word addresses and a saved flag, all kept as
 * strings, and builds entries from server replies. getDocumentList converts the reply with
 * XmlStrChangeToJsonStr and maps every DocList element with strict getString calls. It catches
 * JSONException and returns whatever was built so far. parseDocumentInfo converts a reply, reads
 * DocInfo and returns only its first element using lenient optString calls, or null on empty data
 * or any exception. The tag field is shared by both for log output.
 */
package com.tordelia.law.bean;

import android.text.TextUtils;
import android.util.Log;

import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentInfo {

    private String docID;//文档ID
    private String docTitle; //文档标题
    private String readCount; //阅读次数
    private String saveCount; //收藏次数
    private String downloadCount; //下载次数
    private String address_PDF; //文档PDF格式地址
    private String address_Doc; //文档Word格式地址
    /**
     * Only parseDocumentInfo sets this, defaulting to "0" when CollectionFlag is absent; entries
     * from getDocumentList keep null.
     */
    private String collectionFlag; // 是否收藏的标志位，0：没收藏，1：已经收藏


    public String getCollectionFlag() {
        return collectionFlag;
    }

    public void setCollectionFlag(String collectionFlag) {
        this.collectionFlag = collectionFlag;
    }

    public String getDocID() {
        return docID;
    }

    public void setDocID(String docID) {
        this.docID = docID;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getSaveCount() {
        return saveCount;
    }

    public void setSaveCount(String saveCount) {
        this.saveCount = saveCount;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getAddress_PDF() {
        return address_PDF;
    }

    public void setAddress_PDF(String address_PDF) {
        this.address_PDF = address_PDF;
    }

    public String getAddress_Doc() {
        return address_Doc;
    }

    public void setAddress_Doc(String address_Doc) {
        this.address_Doc = address_Doc;
    }

    /**
     * Log tag used by both parsers; the "3" and "4" prefixes in their log calls precede the raw
     * reply and the converted JSON respectively.
     */
    static String tag = "DocumentInfo";

    /**
     * 解析接口返回数据中的 "DocList"
     */
    public static List<DocumentInfo> getDocumentList(String xmlString) {
        // Returns an empty list, never null, for empty or "[]" text, a missing DocList, or a
        // failure on the first element.
        List<DocumentInfo> document_list = new ArrayList<>();
        Log.e(tag, "3" + xmlString);
        XmlStrChangeToJsonStr xmlStrChangeToJsonStr = new XmlStrChangeToJsonStr(xmlString);
        String jsonStr = xmlStrChangeToJsonStr.getJsonStr();
        Log.e(tag, "4" + jsonStr);
        if (TextUtils.isEmpty(jsonStr) || "[]".equals(jsonStr)) {
            return document_list;
        }
        try {
            JSONObject jsonResult = new JSONObject(jsonStr);
            // getJSONArray throws when DocList is missing or not an array; the catch below turns
            // that into an empty result.
            JSONArray jsonArray = jsonResult.getJSONArray("DocList");
            for (int i = 0; i < jsonArray.length(); i++) {
                DocumentInfo documentInfo = new DocumentInfo();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // getString throws on any absent key, ending the loop. Items added before the
                // failing element are kept, so the list can be shorter than DocList. Numeric
                // values come back in their string form.
                documentInfo.setDocID(jsonObject.getString("ID"));
                documentInfo.setDocTitle(jsonObject.getString("Title"));
                documentInfo.setReadCount(jsonObject.getString("Count1"));
                documentInfo.setSaveCount(jsonObject.getString("Count2"));
                documentInfo.setDownloadCount(jsonObject.getString("Count3"));
                documentInfo.setAddress_PDF(jsonObject.getString("Address_PDF"));
                documentInfo.setAddress_Doc(jsonObject.getString("Address_Doc"));
                // The value is discarded, but the lookup still requires LawDocClassName in every
                // element, or the loop stops here.
                jsonObject.getString("LawDocClassName");
                document_list.add(documentInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return document_list;

    }

    /**
     * Returns null when DocInfo is empty, missing, or parsing fails; a reply with several elements
     * still yields only element 0.
     */
    public static DocumentInfo parseDocumentInfo(String xmlString) {
        Log.e(tag, "3" + xmlString);
        try {
            String jsonStr = new XmlStrChangeToJsonStr(xmlString).getJsonStr();
            JSONObject jsonResult = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonResult.getJSONArray("DocInfo");
            if (jsonArray.length() > 0) {
                DocumentInfo documentInfo = new DocumentInfo();
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                documentInfo.setDocID(jsonObject.optString("ID"));
                documentInfo.setDocTitle(jsonObject.optString("Title"));
                documentInfo.setReadCount(jsonObject.optString("Count1"));
                documentInfo.setSaveCount(jsonObject.optString("Count2"));
                documentInfo.setDownloadCount(jsonObject.optString("Count3"));
                documentInfo.setAddress_PDF(jsonObject.optString("Address_PDF"));
                documentInfo.setAddress_Doc(jsonObject.optString("Address_Doc"));
                documentInfo.setCollectionFlag(jsonObject.optString("CollectionFlag", "0"));
                return documentInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
