package org.cocos2dx.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AssetsMgr {
	private Vector<String> m_vZipPaths = new Vector<String>();
	private Vector<File> m_vFiles = new Vector<File>();
	private Vector<ZipFile> m_vZipFiles = new Vector<ZipFile>();
	private Vector<FileInputStream> m_vFileInputStream = new Vector<FileInputStream>();
	private Map<String, ZipFileInfo> m_mZipFileInfos = new HashMap<String, ZipFileInfo>();
	private Map<String, Object> m_mExcludeFiles = new HashMap<String, Object>();

	private static AssetsMgr s_instance = null;

	public static AssetsMgr getInstance() {
		if (s_instance == null) {
			s_instance = new AssetsMgr();
		}
		return s_instance;
	}

	private AssetsMgr() {

	}

	public void addZipPath(String strZipPath) {
		File zipFile = new File(strZipPath);
		
		ZipFile zipMFile = null;
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(zipFile);
			zipMFile = new ZipFile(zipFile);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// These entries are added even when opening failed, keeping all four vectors
		// index-aligned; a null ZipFile is skipped on lookup.
		m_vZipPaths.add(strZipPath);
		m_vFiles.add(zipFile );
		m_vZipFiles.add( zipMFile);
		m_vFileInputStream.add(fileInputStream);
		
		// A newly added archive may hold paths that earlier lookups missed, so cached misses are
		// dropped. Cached hits are kept.
		m_mExcludeFiles.clear();


	}

	public void removeZipPath(String strZipPath) {

	}

	public ZipFileInfo getZipFileInfo(String strFilePath) {
		
		if (m_mExcludeFiles.containsKey(strFilePath)) {
			return null;
		}
		
		ZipFileInfo zipFileInfo = m_mZipFileInfos.get(strFilePath);
		if (zipFileInfo != null) {
			return zipFileInfo;
		}

		// Archives are searched in the order they were added, and the first match wins.
		for (int i = 0; i < m_vFiles.size(); ++i) {

			zipFileInfo = getZipFileInfo(i, strFilePath);
			if (zipFileInfo != null) {
				break;
			}
		}
		
		if (zipFileInfo != null) {
			m_mZipFileInfos.put(strFilePath, zipFileInfo);
		} else {
			m_mExcludeFiles.put(strFilePath, new Object());
		}
		return zipFileInfo;

	}
	
	private ZipFileInfo getZipFileInfo(int index, String strFilePath) {

		ZipFile zipFile = m_vZipFiles.get(index);
		FileInputStream fileInputStream = m_vFileInputStream.get(index);
		if (zipFile == null) {
			return null;
		}
		Enumeration<? extends ZipEntry> entries = zipFile.entries();
		// Offsets are summed across entries in enumeration order, so they hold only while entries
		// follow each other back to back in the archive.
		long iBeginPos = 0;
		while (entries.hasMoreElements()) {
			ZipEntry zipEntry = entries.nextElement();
			// 30-byte local file header followed by the entry name and its extra field, whose byte
			// lengths the header itself holds
			long headSize = 30 + localHeaderTail(fileInputStream, iBeginPos);
			// Data starts right after the header, so for a first entry named "a.png" with no extra
			// field the offset is 0 + 30 + 5 = 35. If its compressed size is 100, the next header
			// begins at 135, or 12 or 16 bytes later when a data descriptor follows the data.
			long offset = iBeginPos + headSize;
			long size = 0;
			// Directory entries contribute a header only and no data bytes.
			if (!zipEntry.isDirectory())
				size = zipEntry.getCompressedSize();
			iBeginPos = offset + size + dataDescriptorSize(fileInputStream, iBeginPos, offset + size);
			if (zipEntry.getName().equals(strFilePath)) {
				ZipFileInfo info = new ZipFileInfo();
				try {
					info.fileDescriptor = fileInputStream.getFD();
				} catch (IOException e) {
					e.printStackTrace();
				}
				info.zipFile = zipFile.getName();
				info.offset = offset;
				info.size = size;  
				return info;
			}  
		}
		return null;
	}

	/** Length of the name plus the extra field of the local header at headerPos. */
	private static long localHeaderTail(FileInputStream in, long headerPos) {
		ByteBuffer lengths = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
		try {
			in.getChannel().read(lengths, headerPos + 26);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return (lengths.getShort(0) & 0xffff) + (lengths.getShort(2) & 0xffff);
	}

	/** Length of the data descriptor following the entry data, or 0 if the local header has none. */
	private static long dataDescriptorSize(FileInputStream in, long headerPos, long descriptorPos) {
		ByteBuffer buf = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
		try {
			in.getChannel().read(buf, headerPos + 6);
			if ((buf.getShort(0) & 0x08) == 0) {
				return 0;
			}
			buf.clear();
			in.getChannel().read(buf, descriptorPos);
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		return buf.getInt(0) == 0x08074b50 ? 16 : 12;
	}

}
