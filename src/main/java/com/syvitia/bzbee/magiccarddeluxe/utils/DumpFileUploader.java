/*
 * Uploads crash dumps described by .info XML files in a folder. For each non-empty .info file,
 * getDumpInfo takes the root element's file attribute as the dump path and copies each direct
 * child element's name and value attribute into the form parameters. The dump is then sent as the
 * UpLoadFile field in a blocking POST. DumpUploadHandler deletes both the dump and its .info file
 * once the request ends, so a failed upload is not tried again later.
 */
package com.syvitia.bzbee.magiccarddeluxe.utils;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DumpFileUploader {
    private static DumpFileUploader s_Instance = new DumpFileUploader();

    private final static String FORM_FILE_FIELD_NAME = "UpLoadFile";

    public static DumpFileUploader getInstance() {
        return s_Instance;
    }

    /**
     * Matches names ending in .info in any letter case. listFiles returns null when the folder is
     * missing or unreadable, which uploadDumpFiles checks.
     */
    private File[] listDumpFiles(String strFolderPath) {
        File folder = new File(strFolderPath);
        return folder.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.toLowerCase().endsWith(".info");
            }
        });
    }

    private String getDumpInfo(RequestParams params, File file) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // do not expand entity references from the parsed file
        factory.setExpandEntityReferences(false);
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(file);
            Element rootEle = document.getDocumentElement();
            // getAttribute returns an empty string when the attribute is absent.
            String filepath = rootEle.getAttribute("file");
            //add requestparams
            NodeList bodyNodes = rootEle.getChildNodes();
            for (int i = 0; i < bodyNodes.getLength(); i++) {
                Node bodyNodeObj = bodyNodes.item(i);
                // Only element children are copied. Text and whitespace nodes between them are
                // skipped, and nested elements are not read.
                if (bodyNodeObj.getNodeType() == Node.ELEMENT_NODE) {
                    Element val = (Element) bodyNodeObj;
                    params.put(val.getNodeName(), val.getAttribute("value"));
                }
                // One more to do if there is multi-level tag in xml ...
            }

            return filepath;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A parse or read error yields an empty path, and params may already hold the entries
        // added before the error.
        return "";
    }


    public void uploadDumpFiles(String strFolderPath, String strUrl) {
        File[] infoFiles = listDumpFiles(strFolderPath);
        if (infoFiles == null) return;
        for (int i = 0; i < infoFiles.length; i++) {
            File file = infoFiles[i];
            // Skips directories and empty .info files.
            if (file.isFile() && file.exists() && file.length() > 0) {
                RequestParams params = new RequestParams();
                String filepath = getDumpInfo(params, file);
                File dumpFile = new File(filepath);
                Log.d("uploadDumpFiles", "dump size:" + dumpFile.length() + "bytes file:" + filepath);
                try {
                    // put throws FileNotFoundException when the dump file is missing. That .info
                    // file is then skipped and left in the folder.
                    params.put(FORM_FILE_FIELD_NAME, dumpFile);
                    // SyncHttpClient runs the POST and its callbacks on the calling thread, so the
                    // loop handles one upload at a time.
                    SyncHttpClient httpClient = new SyncHttpClient();
                    httpClient.post(strUrl, params, new DumpUploadHandler(filepath, file.getPath()));
                    Log.d("MagicCardDeluxe", filepath);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class DumpUploadHandler extends AsyncHttpResponseHandler {
        private String m_strDumpFilePath = null;
        private String m_strInfoFilePath = null;

        public DumpUploadHandler(String strDumpFilePath, String strInfoFilePath) {
            super();
            m_strDumpFilePath = strDumpFilePath;
            m_strInfoFilePath = strInfoFilePath;
            Log.d("DumpUploadHandler", strDumpFilePath);
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFailure(Throwable error, String content) {
            Log.d("DumpUploadHandler", m_strDumpFilePath);
            error.printStackTrace();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            deleteFile(m_strDumpFilePath);
            deleteFile(m_strInfoFilePath);
        }

        @Override
        public void onSuccess(String content) {
            deleteFile(m_strDumpFilePath);
            deleteFile(m_strInfoFilePath);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            Log.d("DumpUploadHandler", "code:" + statusCode + " content:" + content);
            if (statusCode == 200) {
                try {
                    deleteFile(m_strDumpFilePath);
                    deleteFile(m_strInfoFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns false without deleting when the path is not an existing regular file. This makes
         * repeated calls from several callbacks for the same file have no further effect.
         */
        private boolean deleteFile(String filePath) {
            File file = new File(filePath);
            if (file.isFile() && file.exists()) {
                file.delete();
                Log.d("DumpFileUploader delete", filePath);
                return true;
            } else
                return false;
        }
    }
}
