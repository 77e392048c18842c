/*
 * A plain holder for an archive path, its open descriptor, and the byte range of one entry.
 */
package org.cocos2dx.lib;

import java.io.FileDescriptor;

/**
 * Where an entry's raw bytes lie in an archive: the engine reads size bytes at offset from the
 * open file descriptor of zipFile.
 */
public class ZipFileInfo {
	public FileDescriptor fileDescriptor;
	public String zipFile;
	public long offset;
	public long size;
}
