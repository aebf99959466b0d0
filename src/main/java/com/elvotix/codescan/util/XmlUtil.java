/*
 * Parses a product-lookup XML reply with dom4j into an ordered map keyed by Chinese labels. Firm
 * name and address come from each firmData child of the root, then code, product name, brand and
 * specification come from each itemData child. Repeated elements overwrite earlier entries, so the
 * last one wins, and a missing child stores null. A parse error is printed and whatever was
 * collected so far is returned, so the result is never null.
 */
package com.elvotix.codescan.util;

import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * XML操作工具类
 * 
 */
public class XmlUtil {
	/**
	 * 
	 * 按照接口文档分析xml
	 * @param resultXml gtin信息
	 * @return 公司的名称、地址、条码、产品名称、品牌名称、商品规格
	 */
	public static Map<String,String> getGtinMapByXml(String resultXml){
		Map<String,String> gtinMap = new LinkedHashMap<String,String>();
		try{
			SAXReader reader = new SAXReader();
			// 不解析外部实体
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// Every external entity resolves to empty input, so DOCTYPE references are not
					// fetched from disk or network while the document is read.
					return new InputSource(new StringReader(""));
				}
			});
			Document document = reader.read(new StringReader(resultXml));
			Element rootElt = document.getRootElement();
			
			Iterator<Element>iterFirmData = rootElt.elementIterator("firmData");
			while(iterFirmData.hasNext()){
				//公司信息
				Element recordEle = iterFirmData.next();
				// elementTextTrim returns the child's trimmed text, or null when the child is
				// absent, and null is then stored under the label.
				String firmName = recordEle.elementTextTrim("firmName");
				String address = recordEle.elementTextTrim("address");
				gtinMap.put("公司名称", firmName);
				gtinMap.put("地址", address);
			}
			
			Iterator<Element>iterItemData = rootElt.elementIterator("itemData");
			while(iterItemData.hasNext()){
				//商品信息
				Element ele = iterItemData.next();
				String gtin = ele.elementTextTrim("gtin");
				String itemName = ele.elementTextTrim("itemName");
				String brandName = ele.elementTextTrim("brandName");
				String specification = ele.elementTextTrim("specification");
				ele.elementTextTrim("description");
				gtinMap.put("条码", gtin);
				gtinMap.put("产品名称", itemName);
				gtinMap.put("品牌名称", brandName);
				gtinMap.put("商品规格", specification);
			}
			return gtinMap;
		}catch(Exception e){
			e.printStackTrace();
		}
	
		// This return is reached only after an exception, and it returns the entries gathered
		// before the failure, possibly none.
		return gtinMap;
	}
}
