/*
 * Gathers multipart form-data parts into one list and hands it to DelugeMultipartEntity. The
 * standard path normalises its input: files keep or receive a field name, maps become a
 * content/paramName/contentType map, and lists or strings become text files. The invoke-API path
 * stores lists and maps unchanged. Parts appear in the order they were added, and no method
 * removes one.
 */
package com.zoho.dre.sdk.http.request.builder;

import com.zoho.deluge.sdk.file.DelugeFile;
import com.zoho.dre.sdk.http.exception.DelugeHttpException;
import com.zoho.dre.sdk.http.request.DelugeHttpEntity;
import com.zoho.dre.sdk.http.request.DelugeMultipartEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;

public class DelugeMultipartEntityBuilder implements DelugeHttpEntityBuilder {

	private static final Logger LOGGER = Logger.getLogger(DelugeMultipartEntityBuilder.class.getName());
	public List<Object> body = new ArrayList<>();

	public static DelugeMultipartEntityBuilder create() {
		return new DelugeMultipartEntityBuilder();
	}

	@Override
	public void addMultipleParts(Object multiParts) throws DelugeHttpException {
		if(multiParts != null){
			fillMultipartFormBody(multiParts);
		}
	}

	@Override
	public void addPart(String partName, Object bodyPart) throws DelugeHttpException {

		// An explicit part name overrides any field name the file already had.
		if (bodyPart instanceof DelugeFile) {
			((DelugeFile)bodyPart).setMultiPartFieldName(partName);
			addFilePart((DelugeFile) bodyPart);
		} else if (bodyPart instanceof Map) {
			try {
				addStringPart((Map)bodyPart);
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "-----typecasing exception---", e);
				throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.IMPROPER_BODY_CONTENT);
			}
		} else
			throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.ENTITY_BODY_PART_MISMATCHES,
					new String[]{"MAP,FILE", partName});
	}

	public void fillMultipartFormBody(Object multiParts) throws DelugeHttpException {

		// Each list element goes through addMultiPart, so a list holding a map and a file gives
		// two parts, and a nested list becomes one text-file part.
		if (multiParts instanceof List) {
			List list = (List) multiParts;
			Iterator listIterator = list.iterator();

			while (listIterator.hasNext()) {
				Object listObj = listIterator.next();
				addMultiPart(listObj);
			}

			return;
		} else if ((multiParts instanceof Map) || (multiParts instanceof DelugeFile)) {
			addMultiPart(multiParts);
			return;
		}

		throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.ENTITY_BODY_MISMATCHES,
				new String[]{"MAP,FILE,LIST"});

	}

	public void addMultiPart(Object part) throws DelugeHttpException {

		try {
			// The static type Object selects the addFilePart(Object) overload, which stores the
			// value's toString text as a file. Types other than these four are dropped without an
			// error.
			if (part instanceof List || part instanceof String) {
				addFilePart(part);
			} else if (part instanceof Map) {
				addStringPart((Map) part);
			} else if (part instanceof DelugeFile) {
				addFilePart((DelugeFile) part);
			}

		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "-----typecasing exception---", e);
			throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.IMPROPER_BODY_CONTENT);
		}

	}

	public void addInvokeAPIMultiPart(Object part) throws DelugeHttpException {

		try {
			// Unlike addMultiPart, this path stores lists and maps as they are, with no defaults
			// or type checks.
			if (part instanceof List) {
				addInvokeAPIStringPartList((List) part);
			} else if (part instanceof Map) {
				addInvokeAPIStringPartMap((Map) part);
			} else if (part instanceof DelugeFile) {
				addFilePart((DelugeFile) part);
			}

		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "-----typecasing exception---", e);
			throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.IMPROPER_BODY_CONTENT);
		}

	}

	private void addFilePart(Object part) {

		// The file is named "file" and is always sent under the field "content".
		String content = part.toString();
		DelugeFile file = new DelugeFile("file", content);
		file.setMultiPartFieldName("content");
		body.add(file);
	}

	private void addFilePart(DelugeFile file) {

		// The "content" default applies only when no field name is set, so a name set by addPart
		// is kept.
		if(file.getMultiPartFieldName() == null) {
			file.setMultiPartFieldName("content");
		}
		body.add(file);
	}

	private void addStringPart(Map part) {

		String stringContent = null;
		Map<String, Object> map = (Map<String, Object>) part;
		Object content = map.get("content");
		// A paramName, contentType or encodingType that is not a String throws ClassCastException
		// here, which callers report as IMPROPER_BODY_CONTENT.
		String fieldName = map.containsKey("paramName") ? (String) map.get("paramName") : "content";
		String contType = map.containsKey("contentType") ? (String) map.get("contentType")
				: ContentType.TEXT_PLAIN.getMimeType();
		String encodingType = map.containsKey("encodingType") ? (String) map.get("encodingType") : Consts.UTF_8.name();

		// A map with no content adds nothing. For {content:"hi"}, the stored part has content
		// "hi", paramName "content" and a text/plain UTF-8 ContentType.
		if (content == null) {
			return;
		}

		stringContent = (String) content;

		ContentType contentType = ContentType.create(contType, encodingType);

		Map<String, Object> stringPart = new HashMap<>();
		stringPart.put("content", stringContent);
		stringPart.put("paramName", fieldName);
		stringPart.put("contentType", contentType);
		body.add(stringPart);
	}

	private void addInvokeAPIStringPartList(List part) {
		body.add(part);
	}

	private void addInvokeAPIStringPartMap(Map part) {
		body.add(part);
	}

	@Override
	public DelugeHttpEntity buildEntity() {
		return new DelugeMultipartEntity(body);
	}

	@Override
	public void addInvokeAPIMultipleParts(Object multiParts) throws DelugeHttpException {
		// A null body adds nothing, and a list is stored as one element rather than split into
		// parts.
		if(multiParts != null) {
			addInvokeAPIMultiPart(multiParts);
		}

	}

}
