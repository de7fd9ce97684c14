/*
 * Parses an XML string with a SAX parser and the MySaxUtils handler, then returns the value stored
 * under the "string" key of the first map the handler collected. Any parse or lookup failure, or
 * an empty list, yields an empty string.
 */
package com.tordelia.law.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class XmlStrChangeToJsonStr {

	List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
	Map<String, Object> map;
	String resultstr;
	
	public XmlStrChangeToJsonStr(String result) {
		this.resultstr=result;
	}
	
	
	
	public String getJsonStr(){
		 SAXParserFactory fac =  SAXParserFactory.newInstance();
		 try {
			SAXParser parser = fac.newSAXParser();
			// 禁止解析外部实体
			try {
				// If the reader rejects either feature, the error is printed and parsing still
				// goes ahead.
				parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				e.printStackTrace();
			}
			//xml是字符串形式,所以我们转换为流
			byte [] data  = resultstr.getBytes();
			InputStream in = new ByteArrayInputStream(data);
			//new 出我们自己定义的Handler，
			MySaxUtils dh =  new MySaxUtils();
			//通过这个来解析xml
			 parser.parse(in, dh);
			 // 获取解析出来的结果
			 list = dh.getList();
			 if (list.size()>0) {
				 map=list.get(0);
				// A missing "string" key makes toString throw, which the final catch turns into
				// the empty result.
				return map.get("string").toString();
			 }
		 } catch (ParserConfigurationException e) {
			e.printStackTrace();
		 } catch (SAXException e) {
			e.printStackTrace();
		 } catch (Exception e) {
			e.printStackTrace();
		 }
		return "";
	}
	
}
