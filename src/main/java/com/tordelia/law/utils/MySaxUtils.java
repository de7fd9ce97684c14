/*
 * A SAX handler that collects element text into one map per parsed document; give it to a SAX
 * parser, then read getList. Text is buffered between tags and stored under the element's
 * qualified name. In nested elements, the outer element keeps only the text that follows its last
 * child's end tag. A repeated element name overwrites the earlier value.
 */
package com.tordelia.law.utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析服务器返回的xml，如 &lt;string xmlns="http://tempuri.org/"&gt;...&lt;/string&gt;，
 * 每个元素的全部文字以元素名为key放入map
 */
public class MySaxUtils extends DefaultHandler {

    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private Map<String, Object> map;
    private StringBuilder text = new StringBuilder();

    public List<Map<String, Object>> getList() {
        return list;
    }

    @Override
    public void startDocument() throws SAXException {
        // Each parse appends a fresh map, so reusing one handler for several documents gives one
        // map per document.
        map = new HashMap<String, Object>();
        list.add(map);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        // Clearing at every start tag drops any text that came before a child element.
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // 长文本和实体会被分成多段回调，需要拼接
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // HashMap.put replaces the value, so the last element with a given name wins.
        map.put(qName, text.toString());
        text.setLength(0);
    }
}
