package com.zoho.deluge.sdk.file;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Constants for file attribute names and response content types; the private constructor prevents
 * instances.
 */
public class FileUtil {

	private FileUtil() {
    }	
	
	/**
	 * Represents the Directory Separator Slash
	 */
	public static final String SEPARATOR = "/";
	/**
	 * Represents the Directory Separator Dot
	 */
	public static final String DOT = ".";
	/**
	 * Represents the Attribute Name for FileName
	 */
	public static final String FILENAME = "filename";
	public static final String FILECONTENT = "filecontent";
	/**
	 * Represents the Attribute Name for FileType
	 */
	public static final String FILETYPE = "filetype";
	public static final String DELUGE_DATASOURCE = "delugeDataSource";
	/**
	 * Represents the Attribute Name for Status
	 */
	public static final String STATUS = "status";	
	/**
	 * Represents the Attribute Name for FileLength
	 */
	public static final String FILELENGTH = "filelength";
	/**
	 * Represents the Attribute Name for ActualFileName
	 */
	public static final String ACTUAL_FILENAME = "actualFileName";
	/**
	 * Represents the Pattern for verifying file names
	 */
	public static final Pattern FILE_EXTN_PTRN = Pattern.compile("([^\\s]+(\\.(?i)(txt|doc|csv|pdf|jpg|jpeg|svg|png|gif|jar|zip|docx|rtf))$)");
	
	/**
	 * Filled once by the static block when the class loads. The list is mutable and reachable from
	 * this package.
	 */
	protected static final List<String> STRINGRESP_CONTENTTYPE = new ArrayList<>();
	
	static {
		// Lookups against this list compare full content-type strings, so parameters such as a
		// charset would need stripping first.
		STRINGRESP_CONTENTTYPE.add("application/html");
		STRINGRESP_CONTENTTYPE.add("application/xml");
		STRINGRESP_CONTENTTYPE.add("application/json");
		STRINGRESP_CONTENTTYPE.add("application/jsonp");
		STRINGRESP_CONTENTTYPE.add("application/vnd.api+json");
		STRINGRESP_CONTENTTYPE.add("application/problem+json");
		STRINGRESP_CONTENTTYPE.add("application/geo+json");
	}
}
