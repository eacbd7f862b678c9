package com.zoho.deluge.sdk.file;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;

/**
 * Holds a file's content as a byte array along with its name, size and encoding. Content read from
 * a stream or built from a string passes through a LimitedStreamReader capped at fileLimit bytes.
 */
public class DelugeFile {

	private static final Logger LOGGER = Logger.getLogger(DelugeFile.class.getName());
	
    /**
     * 1024 * 1024 = 1,048,576 bytes, so the default fileLimit is 52,428,800 bytes.
     */
    public static final int ONE_MB = 1024 * 1024;
    
    // default is 50MB
    public int fileLimit = 50 * ONE_MB;
	
    protected byte[] contentByteArray;
    protected String encodingType;
    protected String contentDisposition;
    protected String name;
    /**
     * Set from the content length when the object is built; setContentByteArray leaves it
     * unchanged.
     */
    protected Integer size;
    protected String format;
    protected String multiPartFieldName;

    /**
	 * Method to get the specific call parametername of Multipart
	 * @return String - parametername of multipart
	 */
    public String getMultiPartFieldName() {
		return multiPartFieldName;
	}

    /**
	 * Method to set the specific call parametername of Multipart
	 * @param multiPartFieldName - parametername of multipart
	 */
	public void setMultiPartFieldName(String multiPartFieldName) {

		this.multiPartFieldName = multiPartFieldName;
	}
	
	
	public DelugeFile() {
		
	}
    /**
     * Constructor for delugeFile if it is byte array
     * @param name  - name of the file
     * @param contentByteArray  - file content as byte array
     * @param charsetName - encoding type
     */
    public DelugeFile(String name, byte[] contentByteArray, String charsetName) {
        this.name = name;
        this.contentByteArray = contentByteArray;
        // A null array throws NullPointerException here.
        this.size = contentByteArray.length;
        // A null charset name falls back to the platform default charset.
        this.encodingType = charsetName != null ? charsetName : Charset.defaultCharset().name();
    }

    /**
     * Constructor for delugeFile if it is an input stream
     * @param name  - file name
     * @param inputStream  - file content as stream
     * @param encodingType - encoding type
     */
    public DelugeFile(String name, InputStream inputStream, String encodingType) throws IOException {
    	// fileLimit still holds its 50 MB default here, because setFileUploadLimit cannot run
    	// before the constructor. Reading past the cap throws from the reader, so no object is
    	// built.
    	LimitedStreamReader in = new LimitedStreamReader(inputStream, fileLimit);
        // The caller's stream is not closed here; closing it stays with the caller.
        this.contentByteArray = IOUtils.toByteArray(in);
        this.size = contentByteArray.length;
        this.encodingType =  encodingType == null ? Charset.defaultCharset().name() : encodingType;
        this.name = name;
    }
    
    /**
     * Constructor for delugeString if it is string
     * @param name  - file name
     * @param content  - file content as string
     */
    public DelugeFile(String name, String content) {
    	// Must run first, because it sets encodingType, which the next line uses to encode. Null
    	// content throws NullPointerException here.
    	this.setContent(content);
    	// Re-encodes with the same default charset, so the size set by setContent still matches.
    	// If an IOException occurs, the bytes from setContent are kept.
    	try ( LimitedStreamReader in = new LimitedStreamReader(IOUtils.toInputStream(content, encodingType), fileLimit);) {
    		this.contentByteArray = IOUtils.toByteArray(in);
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE, "-----string to bytearray conversion exception-----", e);
		}
        this.name = name;
    }

	/**
	 * Encodes with the platform default charset and records that charset's name.
	 */
	private void setContent(String content) {
		this.contentByteArray = content.getBytes();
        this.size = contentByteArray.length;
        this.encodingType = Charset.defaultCharset().name();
	}

	/**
	 * Method to get the InputStream
	 * @return InputStream
	 */
    public InputStream getInputStream() {
        // Each call returns a new stream, so reading one does not move another.
        return new ByteArrayInputStream(getContentByteArray());
    }

	/**
	 * Method to get the Content of the file as bytearray
	 * @return byte[]
	 */
    public byte[] getContentByteArray() {
        // Returns the internal array itself; changes made by the caller alter this file's content.
        return contentByteArray;
    }

	/**
	 * Method to set the Content of the File before call processing
	 * @param contentByteArray - byte[] of file
	 */
    public void setContentByteArray(byte[] contentByteArray) {
        this.contentByteArray = contentByteArray;
    }

	/**
	 * Method to get the getContentDisposition
	 * @return String
	 */
    public String getContentDisposition() {
        return contentDisposition;
    }

	/**
	 * Method to set the setContentDisposition
	 * @param contentDisposition
	 */
    public void setContentDisposition(String contentDisposition) {
        this.contentDisposition = contentDisposition;
    }
    
	/**
	 * Method to set the Format of the File before call processing
	 * @param type - Format of the File
	 */	
	public void setFormat(String type) {
		this.format = type;
		
	}
	
	/**
	 * Method to get the format
	 * @return String
	 */
	public String getFormat() {
		return this.format;
	}

	/**
	 * Method to get the Name of the file
	 * @return String
	 */
    public String getName() {
        return name;
    }
    
	/**
	 * Method to set maximum file limit for this current instance
	 * @param fileLimit
	 */    
    public void setFileUploadLimit(int fileLimit) {
        // The value is in bytes. The constructors have already read their content against the
        // default limit.
        this.fileLimit = fileLimit;
    }

}
