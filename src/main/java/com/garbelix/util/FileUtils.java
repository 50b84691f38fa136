/*
 * Bundles stateless static helpers for path and file-name strings, copying, moving and deleting
 * files and directories, reading and writing text and bytes, MD5 digests, free external storage,
 * asset lookups, GZIP compression and ZIP extraction. The class holds only constants and no
 * mutable state, so calls need no set-up or ordering. Creating files and directories goes through
 * one path: the write helpers and both extraction methods call createFile, which calls createDir,
 * and folder extraction also checks each target path with isInsideDir. Failures are reported
 * differently per method: some log and return false, null, 0 or an empty string, while others
 * throw IOException or Exception to the caller.
 */
package com.garbelix.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * 文件操作工具类
 */
public final class FileUtils {

	/**
	 * Private constructor, so the class is used only through its static members.
	 */
	private FileUtils() {}

	// 默认文件名称
	public static final String DEFAULT_FILE_NAME = "ImageSDCardCacheFile.jpg";
	/**
	 * getFileExtension searches for this separator to find the extension, and getFileName places
	 * it between the sanitised name and extension.
	 */
	public static final String FILE_EXTENSION_SEPARATOR = ".";

	// 文件名称的最大长度
	public static final int MAX_FILE_NAME_LENGTH = 127;

	/**
	 * Log tag passed to LogUtils by the logging calls in this class.
	 */
	private static final String TAG = "FileUtils";

    /** 磁盘空间KB单位 */
    private static final int DISK_SPACE_UNIT_KB = 1024;
    /** 磁盘空间单位 MB */
    public static final int DISK_SPACE_UNIT_MB = DISK_SPACE_UNIT_KB * DISK_SPACE_UNIT_KB;
    /** 磁盘空间单位 GB */
    private static final int DISK_SPACE_UNIT_GB = DISK_SPACE_UNIT_MB * DISK_SPACE_UNIT_KB;
    /** 磁盘的最小剩余空间 MB */
    public static final int MIN_DISK_FREE_SPACE = 200;

	/**
	 * Lowercase lookup table that toHexString indexes with a 4-bit value from 0 to 15.
	 */
	private static final char[] HEX_DIGITS =
	{
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
	};

	/**
	 * 删除后缀
	 *
	 * @param path
	 *            文件路径
	 * @return 文件名称
	 */
	public static String getFileNameWithoutEx(String path)
	{
		// Null or empty paths return null rather than a name.
		if (path == null || path.isEmpty())
		{
			return null;
		}

		File file = new File(path);
		// Only the last path segment is examined, so dots in directory names are ignored:
		// "/x.d/report.final.txt" gives "report.final", and a name whose only dot comes first,
		// such as ".bashrc", gives "".
		String filename = file.getName();
		if (filename != null && !filename.isEmpty())
		{
			int idx = filename.lastIndexOf(".");
			if (idx > -1 && idx < filename.length())
			{
				return filename.substring(0, idx);
			}
		}

		// A name without any dot is returned unchanged.
		return filename;
	}

	/**
	 * 获取扩展名
	 *
	 * @param fileName
	 *            文件路径
	 * @return 扩展名，没有扩展名时返回原字符串
	 */
	public static String getExtensionName(String fileName)
	{
		// Unlike getFileExtension, this searches the whole string and returns the input itself
		// rather than "" when there is no usable extension. "a.txt" gives "txt", while "readme"
		// and "name." (dot as last character) come back unchanged, as do null and "". moveFile
		// relies on this unchanged return to detect a missing extension.
		if ((fileName != null) && (fileName.length() > 0))
		{
			int dot = fileName.lastIndexOf('.');
			if ((dot > -1) && (dot < (fileName.length() - 1)))
			{
				return fileName.substring(dot + 1);
			}
		}
		return fileName;
	}

	/**
	 * 文件改名
	 *
	 * @param source
	 *            源文件（全路径）
	 * @param toFile
	 *            目标文件（全路径）
	 * @return boolean 是否改名成功
	 */
	public static boolean changeFileName(String source, String toFile)
	{
		// Empty or null paths are rejected before any File is built; otherwise the result is
		// whatever File.renameTo reports.
		if (TextUtils.isEmpty(source) || TextUtils.isEmpty(toFile)) {
			return false;
		}

		return new File(source).renameTo(new File(toFile));
	}

	/**
	 * 复制文件夹
	 *
	 * @param sourceDir
	 *            源文件夹路径
	 * @param desDir
	 *            目标文件夹路径
	 * @return 复制是否成功
	 */
	public static boolean copyDir(String sourceDir, String desDir)
	{
		// Starts true and is only ever cleared, so one failed child makes the whole copy report
		// false while the remaining children are still copied.
		boolean result = true;

		File source = new File(sourceDir);
		File des = new File(desDir);
		// The source must be an existing directory; the destination is created with all missing
		// parents when it is not yet a directory.
		if (!source.isDirectory())
		{
			return false;
		}
		if (!des.isDirectory() && !des.mkdirs())
		{
			return false;
		}

		File[] files = source.listFiles();
		for (File file : files)
		{
			// Each child keeps its name under the destination, and subdirectories recurse with
			// their absolute paths, so the whole tree is mirrored.
			File desFile = new File(des, file.getName());
			if (file.isFile())
			{
				if (!copyFile(file, desFile))
				{
					LogUtils.e(TAG,
							"copy file failed." + file.getAbsolutePath()
									+ " to " + desFile.getAbsolutePath());
					result = false;
				}
			}
			else if (file.isDirectory())
			{
				if (!copyDir(file.getAbsolutePath(), desFile.getAbsolutePath()))
				{
					result = false;
				}
			}
		}

		return result;
	}

	/**
	 * 复制文件
	 *
	 * @param source
	 *            源文件
	 * @param des
	 *            目标文件
	 * @return 复制是否成功
	 */
	public static boolean copyFile(File source, File des)
	{
		// des must have a parent path, because its parent directory is checked and created first.
		if (!source.exists())
			return false;

		if (!des.getParentFile().isDirectory() && !des.getParentFile().mkdirs())
		{
			LogUtils.e(TAG, "mkdir failed:" + des.getParent());
			return false;
		}

		FileChannel srcChannel = null;
		FileChannel desChannel = null;

		try
		{
			srcChannel = new FileInputStream(source).getChannel();
			// FileOutputStream opens des in overwrite mode, so an existing target is truncated
			// before the copy.
			desChannel = new FileOutputStream(des).getChannel();
			// One transferTo call from position 0 for the source's current size moves the data
			// channel to channel without a user buffer.
			srcChannel.transferTo(0, srcChannel.size(), desChannel);
			// True is returned only when no exception was raised; the finally block still closes
			// both channels before the method returns.
			return true;
		}
		catch (Exception e)
		{
			LogUtils.e(TAG, "", e);
		}
		finally
		{
			IOUtils.closeQuietly(srcChannel);
			IOUtils.closeQuietly(desChannel);
		}

		return false;
	}

	/**
	 * 得到文件的大小
	 *
	 * @param fInput
	 *            输入的文件
	 * @return 文件大小
	 */
	public static long getFileSize(File fInput) throws Exception
	{
		FileInputStream fis = null;
		long fileSize = 0;
		// A missing file gives 0 instead of an exception, while open or close failures propagate
		// to the caller; the size is the available() count of a freshly opened stream.
		if (fInput.exists())
		{
			fis = new FileInputStream(fInput);
			fileSize = fis.available();
			fis.close();
		}

		return fileSize;
	}

	/**
	 * 从给进来的url中得到文件的扩展名/fileEx <br>
	 * -必须是已“.”分隔的文件 ex:/Temp/UserID.properties 则返回properties
	 *
	 * @param filePath
	 *            资源的路径
	 * @return 扩展名，没有时返回空字符串
	 */
	public static String getFileExtension(String filePath) {
		// null and "" come back unchanged.
		if (TextUtils.isEmpty(filePath)) {
		    return filePath;
		}

		int extensionPos = filePath.lastIndexOf(FILE_EXTENSION_SEPARATOR);
		// A dot before the last separator does not count: "dir.v2/readme" gives "" while
		// "a/b.tar.gz" gives "gz"; a path with no dot at all also gives "".
		int lastSeparator = filePath.lastIndexOf(File.separator);
		if (extensionPos == -1) {
			return "";
		}
		return lastSeparator > extensionPos ? "" : filePath
				.substring(extensionPos + 1);
	}

	/**
	 * 获取assets文件大小
	 * @param context
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public static long getAssetsFileSize(Context context, String fileName) throws IOException {
		long fileSize = 0;

		// An empty or null name yields 0 without opening anything; a missing asset makes open
		// throw IOException to the caller.
		if (!TextUtils.isEmpty(fileName)) {
			InputStream is = context.getResources().getAssets().open(fileName);
			fileSize = is.available();
			is.close();
		}

		return fileSize;
	}

	/**
	 * 根据URL生成文件名
	 *
	 * @param url
	 *            文件链接
	 * @return 文件名称
	 */
	public static String getFileName(String url)
	{
		// Empty or null URLs fall back to DEFAULT_FILE_NAME.
		if (TextUtils.isEmpty(url))
		{
			return DEFAULT_FILE_NAME;
		}
		else
		{
			String fileEx = getFileExtension(url);
			// Longer URLs keep only their last MAX_FILE_NAME_LENGTH (127) characters, the end
			// where the extension sits.
			String fileNameNoEx = url.length() > MAX_FILE_NAME_LENGTH ?
					url.substring(url.length() - MAX_FILE_NAME_LENGTH, url.length()) : url;

			fileNameNoEx = fileNameNoEx.replaceAll("[\\W]", "_");
			return TextUtils.isEmpty(fileEx) ? fileNameNoEx
			        : fileNameNoEx + FILE_EXTENSION_SEPARATOR + fileEx.replaceAll("[\\W]", "_");
		}
	}

	/**
	 * 移动文件
	 *
	 * @param srcFileName
	 *            源文件完整路径
	 * @param destDirName
	 *            目的目录完整路径
	 * @param newFileName
	 *            目标文件名称
	 * @return
	 */
	public static boolean moveFile(String srcFileName, String destDirName, String newFileName)
	{
		File srcFile = new File(srcFileName);
		// Only an existing regular file can be moved; a directory or missing path returns false.
		if (!srcFile.exists() || !srcFile.isFile())
			return false;

		File destDir = new File(destDirName);
		// A missing destination directory is created with its parents; if that fails, renameTo
		// returns false.
		if (!destDir.exists())
			createDirectory(destDirName);

		String fileNameEx = getExtensionName(srcFile.getName());
		// getExtensionName returns the whole name when there is no extension, so equality with the
		// name means none. Example: "a.txt" moved with newFileName "b" becomes destDir/b.txt,
		// while "Makefile" with "b" becomes destDir/b.
		if (srcFile.getName().equals(fileNameEx)) {
			fileNameEx = "";
		}
		// 新移动后的文件路径和名称
		if (!TextUtils.isEmpty(newFileName)) {
			return srcFile.renameTo(new File(destDirName + File.separator
					+ newFileName + (TextUtils.isEmpty(fileNameEx) ? "" : "." + fileNameEx)));
		} else {
			// Without a new name the file keeps its original name in the destination directory.
			return srcFile.renameTo(new File(destDirName + File.separator + srcFile.getName()));
		}
	}

	/**
	 * 删除指定目录下文件及目录
	 *
	 * @param dir
	 *            需要删除的目录
	 * @return
	 */
	public static boolean deleteDirectory(String dir)
	{
		// 如果dir不以文件分隔符结尾，自动添加文件分隔符
		LogUtils.d(TAG, "删除文件夹路径：" + dir);
		// dir must be non-null, since endsWith is called on it.
		String dirString = dir;
		String sep = File.separator;
		if (!dirString.endsWith(sep))
		{
			dirString = dirString + sep;
		}

		File dirFile = new File(dirString);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if ((!dirFile.exists()) || (!dirFile.isDirectory()))
		{
			LogUtils.d(TAG, "如果dir对应的文件不存在，或者不是一个目录，则退出");
			return false;
		}

		// Stays true only while every child deletion succeeds.
		boolean flag = true;

		// 删除文件夹中的所有文件包括子目录
		File[] files = dirFile.listFiles();
		// listFiles returns null when the directory can't be listed; then no children are removed
		// and only deleting the directory itself is attempted.
		if (null != files)
		{
			// Deletion stops at the first child that can't be removed, leaving the remaining
			// children and the directory in place and returning false.
			for (File file : files)
			{
				// 删除子文件
				if (file.isFile())
				{
					flag = file.delete();
					if (!flag)
					{
						break;
					}
				}
				// 删除子目录
				else
				{
					// Anything that isn't a plain file is treated as a directory and removed
					// recursively, depth first.
					flag = deleteDirectory(file.getAbsolutePath());
					if (!flag)
					{
						break;
					}
				}
			}
		}

		if (!flag)
		{
			LogUtils.d(TAG, "删除文件失败");
			return false;
		}
		else
		{
			// 删除当前目录
			LogUtils.d(TAG, "所有文件(包括子目录)已删除，删除父文件夹");
			// The directory itself goes last, after it has been emptied, because File.delete
			// removes only empty directories.
			return dirFile.delete();
		}
	}

	/**
	 * 删除文件
	 * @param fileName 文件路径
	 * @throws IOException
	 */
	public static void deleteFile(String fileName) throws IOException {
		// Null or empty paths are ignored without error.
		if (!TextUtils.isEmpty(fileName)) {
			deleteFile(new File(fileName));
		}
	}

	/**
	 * Deletes only regular files: null or missing targets are a no-op, while an existing directory
	 * or a failed delete raises IOException.
	 */
	public static void deleteFile(File file) throws IOException {
		if (file == null) {
			return;
		}

		if (file.exists())
		{
			if (file.isDirectory()) {
				throw new IOException("target file is directory:"
						+ file.getAbsolutePath());
			} else if (!file.delete()) {
				throw new IOException("fail to delete dir:"
						+ file.getAbsolutePath());
			}
		}
	}

	/**
	 * 文件删除（不抛异常）
	 *
	 * @param absFilePath
	 *            文件的绝对路径
	 * @return boolean 是否删除成功
	 */
	public static boolean deleteFileNoException(String absFilePath)
	{
		// Null and missing paths count as success, so false means an existing target could not be
		// fully removed.
		if (absFilePath == null) {
			return true;
		}

		File delFile = new File(absFilePath);

		if (delFile.exists())
		{
			// Regular files are deleted directly; anything else goes through deleteDirectory,
			// which removes the whole tree.
			return delFile.isFile() ? delFile.delete() : FileUtils.deleteDirectory(absFilePath);
		}

		return true;
	}

	/**
	 * 获取文件的大小
	 *
	 * @param fileS
	 *            文件容量大小（byte单位）
	 * @return String 文件大小（B/K/M/G单位）
	 */
	public static String formatFileSize(long fileS)
	{
		String fileSizeString;

		// "##.0" always prints one decimal digit, so 500 gives "500.0B", 1536 gives "1.5K" and
		// 5,242,880 gives "5.0M".
		DecimalFormat df = new DecimalFormat("##.0");

		// Zero and negative sizes are both shown as "0.0B".
		if (fileS <= 0)
		{
			fileSizeString = "0.0B";
		}
		else if (fileS < 1024)
		{
			fileSizeString = df.format((double) fileS) + "B";
		}
		else if (fileS < 1048576)
		{
			fileSizeString = df.format((double) fileS / DISK_SPACE_UNIT_KB) + "K";
		}
		else if (fileS < 1073741824)
		{
			// The thresholds 1048576 and 1073741824 equal DISK_SPACE_UNIT_MB and
			// DISK_SPACE_UNIT_GB, so each branch divides by the unit whose range it covers; the GB
			// unit is 1024 cubed, which still fits in an int.
			fileSizeString = df.format((double) fileS / DISK_SPACE_UNIT_MB) + "M";
		}
		else
		{
			fileSizeString = df.format((double) fileS / DISK_SPACE_UNIT_GB) + "G";
		}

		return fileSizeString;
	}

	/**
	 * Lists only the root of the assets folder, so a name inside a subfolder, such as
	 * "fonts/a.ttf", is never found. fileName must be non-null and is trimmed before comparing; a
	 * listing failure is logged and reported as false.
	 */
	public static boolean isFileExistsInAssets(Context context, String fileName) {
		AssetManager assetManager = context.getResources().getAssets();
		try {
			String[] files = assetManager.list("");
			for (int i = 0; i < files.length; i++) {
				if (files[i].equals(fileName.trim())) {
					return true;
				}
			}
		} catch (IOException e) {
			LogUtils.e(TAG, "", e);
		}
		return false;
	}


	/**
	 * Returns every line concatenated without line separators, so "a\nb" reads as "ab". A
	 * directory, a missing file or a read error yields whatever was read so far, often "".
	 */
	public static String readTxtFile(String strFilePath) {
		// 打开文件
		File file = new File(strFilePath);
		StringBuilder sb = new StringBuilder();
		// 判断文件是否为目录
		if (file.isDirectory())
		{
			LogUtils.d(TAG, "The File doesn't not exist.");
		}
		else
		{
			InputStream instream = null;
			try
			{
				instream = new FileInputStream(strFilePath);
				// The reader decodes with the platform default charset.
				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line = null;

				// 分行读取
				while ((line = buffreader.readLine()) != null)
				{
					sb.append(line);
				}

				//关闭流
				inputreader.close();
				buffreader.close();
			}
			catch (IOException e)
			{
				LogUtils.e(TAG, Log.getStackTraceString(e));
			}
			finally
			{
				// This close covers the case where readLine throws before the readers above are
				// closed.
				if (instream != null)
				{
					try
					{
						instream.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}

		return sb.toString();
	}
	
    /**
     * Uses a plain substring test, so path only has to contain the internal cache directory or one
     * of the external cache directories somewhere, not start with it.
     */
    public static boolean isFileInCacheDir(Context context, String path) {
        if (path.contains(context.getCacheDir().getAbsolutePath())) {
            return true;
        }

        // getExternalCacheDirs can hold null entries for storage volumes that are not available,
        // hence the per-entry null check.
        File[] cacheDirs = context.getExternalCacheDirs();
        if (cacheDirs != null) {
            for (File file : cacheDirs) {
                if (file != null && path.contains(file.getAbsolutePath())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Replaces the file's content with data: an existing file is deleted first, so opening in
     * append mode starts from an empty file, and a missing file is created along with its parent
     * directories. Any failure, including a directory at path, returns false.
     */
    public static boolean writeToFile(String path, byte[] data) {
        boolean result = true;
        File file = new File(path);
        BufferedOutputStream bos = null;
        try {
            if (!file.exists()) {
                createFile(file);
            } else {
                deleteFile(file);
            }

            bos = new BufferedOutputStream(new FileOutputStream(file, true));
            bos.write(data);
            bos.flush();
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

	/**
	 * 追加写入文件
	 * @param path 路径
	 * @param content 内容
	 * @return true表示成功
	 */
	public static boolean writeToFile(String path, String content) {
		// Appends content and a trailing "\n" to the end of the file, creating the file and its
		// parent directories first when missing, so repeated calls add one line each.
		boolean result = true;
		File file = new File(path);
		BufferedWriter bw = null;
		try {
			if (!file.exists())
			{
				createFile(file);
			}

			// FileWriter encodes with the platform default charset.
			bw = new BufferedWriter(new FileWriter(file, true));
			bw.append(content).append("\n");
			bw.flush();
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * 覆盖写入文件
	 * @param path 路径
	 * @param content 内容
	 * @return true表示成功
	 */
	public static boolean writeToSDCardFile(String path, String content)
	{

		// Same creation steps as writeToFile(String, String), but the writer opens with append
		// false, so the file is truncated and ends up holding exactly content followed by "\n".
		boolean result = true;

		File file = new File(path);
		BufferedWriter bw = null;
		try
		{

			if (!file.exists())
			{
				createFile(file);
			}

			bw = new BufferedWriter(new FileWriter(file, false));
			bw.append(content).append("\n");
			bw.flush();
		}
		catch (Exception e)
		{
			result = false;
			e.printStackTrace();
		}
		finally
		{
			if (bw != null)
			{
				try
				{
					bw.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		return result;
	}

    /**
     * 计算SD卡的剩余空间
     *
     */
    public static long getSDCardAvailableSpace()
    {
        try {
            // Returns free bytes on primary external storage, or 0 when it isn't mounted or any
            // call throws.
            String storageState = Environment.getExternalStorageState();
            // 判断是否安装了SD卡
            if (storageState.equals(Environment.MEDIA_MOUNTED))
            {
                // 取得SD卡文件路径
                File pathFile = Environment.getExternalStorageDirectory();
                // The long variants of the block queries avoid int overflow on large volumes;
                // blocks available to apps times block size gives the byte count.
                StatFs stat = new StatFs(pathFile.getPath());
                // 获取单个数据块的大小
                long blockSize = stat.getBlockSizeLong();
                // 空闲的数据块的数量
                long availableBlocks = stat.getAvailableBlocksLong();
                // 返回SD卡空闲大小
                return availableBlocks * blockSize;
            }
            else
            {
                LogUtils.d(TAG, "没有外部存储设备");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "读取sdcard可用空间大小异常", e);
        }

        return 0;
    }

    /**
     * 计算SD卡的剩余空间（MB）
     */
    public static int getSDCardAvailableSpaceWithMB() {
        int availableSpace = 0;
        // The byte count is divided by DISK_SPACE_UNIT_MB (1,048,576) and truncated, so 1,572,864
        // bytes gives 1; a 0 from the byte query stays 0.
        long availableLong = getSDCardAvailableSpace();

        if (0L != availableLong)
        {
            availableSpace = (int) (availableLong / DISK_SPACE_UNIT_MB);
        }

        return availableSpace;
    }

	/**
	 * 创建目录，目录不存在会自动递归创建
	 *
	 * @param dir
	 *            创建目录的绝对路径
	 * @return 创建的目录，失败时返回null
	 */
	public static File createDirectory(String dir)
	{
		try
		{
			// Turns the IOException from createDir into a logged null, so callers must check for
			// null; a path naming an existing file also yields null.
			return createDir(dir);
		}
		catch (IOException e)
		{
			LogUtils.d(TAG, Log.getStackTraceString(e));
			return null;
		}
	}

    /**
     * 解压压缩包内指定文件夹到指定目录
     *
     * @param zipFile
     *            压缩包文件路径
     * @param targetFolder
     *            压缩包内要解压的文件夹路径
     * @param destPath
     *            解压目标路径
     * @return 是否解压成功
     */
    public static boolean extractFiles(String zipFile, String targetFolder, String destPath)
            throws Exception {
        // Same as the four-argument form, with no progress reporting.
        return extractFiles(zipFile, targetFolder, destPath, null);
    }

	/**
	 * 将指定文件用GZIP压缩
	 * @param sourceFile
	 * @param desFile
	 * @return
	 */
	public static boolean zip(File sourceFile, File desFile) {
		// Writes sourceFile as a single GZIP stream to desFile, not a ZIP archive, overwriting
		// desFile; any failure is logged and returns false.
		FileInputStream fis = null;
		GZIPOutputStream gzipOs = null;
		try {
			gzipOs = new GZIPOutputStream(new FileOutputStream(desFile));
			fis = new FileInputStream(sourceFile);
			int len = -1;
			byte[] bytes = new byte[1024];
			while ((len = fis.read(bytes)) != -1) {
				gzipOs.write(bytes, 0, len);
			}
			return true;
		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
		} finally {
			// Closing the GZIP stream is what writes the compressed trailer, so desFile is
			// complete only once this finally block has run.
			IOUtils.closeQuietly(gzipOs);
			IOUtils.closeQuietly(fis);
		}
		return false;
	}
	
	/**
	 * 获取ZIP压缩包的大小
	 * 
	 * @param pathName
	 * @return
	 */
	public static long getZipFileSize(String pathName) {
		InputStream is = null;
		ZipInputStream zis = null;
		ZipEntry zipEntry = null;
		// Sums the uncompressed sizes of all non-directory entries; a read error is logged and the
		// sum reached so far is returned.
		long size = 0;
		try {
			is = new FileInputStream(pathName);
			zis = new ZipInputStream(is);
			while ((zipEntry = zis.getNextEntry()) != null) {
				// closeEntry reads through the rest of the entry, which lets getSize report sizes
				// that are stored only after the entry data.
				zis.closeEntry();
				if (!zipEntry.isDirectory()) {
					size += zipEntry.getSize();
				}
			}
		} catch (IOException e) {
			LogUtils.e(TAG, "获取压缩包大小失败", e);
		} finally {
			try {
				// Closing the ZipInputStream also closes the wrapped FileInputStream, so is is
				// closed directly only when the wrapper was never created.
				if (zis != null) {
						zis.close();
				} else {
					if (is != null) {
						is.close();
					}
				}
			} catch (IOException e2) {
			}
		}
		return size;
	}


	/**
	 * 读取asset目录下指定文件并以字符串返回
	 *
	 * @param context
	 * @param fileName
	 *            eg:fileName.txt
	 * @return
	 */
	public static String readTxtFileFromAssets(Context context, String fileName) {
		// Reads a text asset with the platform default charset and joins its lines without
		// separators; a missing asset or read error is logged and gives the text read so far,
		// often "".
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		StringBuilder sb = new StringBuilder();
		try {
			inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
			bufReader = new BufferedReader(inputReader);
			String line = null;
			while ((line = bufReader.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "read asset file failed:\n" + Log.getStackTraceString(e));
		} finally {
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (IOException e) {
					LogUtils.e(TAG, "close input stream failed:\n" + Log.getStackTraceString(e));
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Loads a whole file into memory; a missing file throws FileNotFoundException, and read errors
	 * are printed and rethrown.
	 */
	public static byte[] readFromFileByteArray(String path) throws IOException {
		byte[] byteData;

		File file = new File(path);
		if (!file.exists()) {
			throw new FileNotFoundException(path);
		}

		// Sizing the buffer to the file length up front lets the 1024-byte chunks fill it without
		// regrowth.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(
				(int) file.length());
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			short bufSize = 1024;
			byte[] buffer = new byte[bufSize];
			int len = -1;
			while (-1 != (len = in.read(buffer, 0, bufSize))) {
				baos.write(buffer, 0, len);
			}
			byteData = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			baos.close();
		}

		return byteData;
	}

	/**
	 * Each byte becomes two lowercase hex digits, high nibble first. Masking before the shift
	 * keeps negative bytes in range: byte 0xAB (-85) gives 0xA0 >>> 4 = 10, so 'a', and 0x0B = 11,
	 * so 'b', making "ab".
	 */
	private static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * 对文件进行MD5摘要运算并以十六进制字符串返回
	 *
	 * @param file 需要计算的文件
	 */
	public static String getFileMD5(File file)
	{
		// Returns null for null, missing or non-regular files and for any digest or read failure;
		// otherwise the 16-byte MD5 value as a 32-character lowercase hex string.
		if (file == null || !file.exists() || !file.isFile()) {
			LogUtils.d(TAG, "getFileMD5() return null");
				return null;
		} else {

			LogUtils.d(TAG, "getFileMD5() MessageDigest start");
			MessageDigest digest = null;
			try {
				digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				LogUtils.e(TAG, "NoSuchAlgorithmException", e);
				return null;
			}
			LogUtils.d(TAG, "getFileMD5() MessageDigest success");

			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				byte buffer[] = new byte[1024];
				int len = -1;
				LogUtils.d(TAG, "getFileMD5() file md5 start");
				// The file is streamed through the digest in 1024-byte chunks, so memory use stays
				// constant whatever the file size.
				while (-1 != (len = in.read(buffer, 0, buffer.length))) {
					digest.update(buffer, 0, len);
				}
				LogUtils.d(TAG, "getFileMD5() file md5 over");
			} catch (FileNotFoundException e) {
				LogUtils.e(TAG, "FileNotFoundException", e);
				return null;
			} catch (IOException e) {
				LogUtils.e(TAG, "IOException", e);
				return null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
						LogUtils.e(TAG, "close IOException", e);
					}
				}
			}
			return toHexString(digest.digest());
		}
	}

	/**
	 * 对文件进行MD5摘要运算并以十六进制字符串返回，每次读取readByte个字节;readByte>0
	 *
	 * @param file 需要计算的文件
	 * @param readByte 每次读取的字节数
	 */
	public static String getFileMD5(File file,int readByte)
	{
		// Identical to the one-argument form except that readByte sets the chunk buffer length, so
		// it must be positive; a negative value makes the array allocation throw
		// NegativeArraySizeException. Any positive chunk size yields the same digest.
		if (file == null || !file.exists() || !file.isFile()) {
			LogUtils.d(TAG, "getFileMD5(readByte) return null");
				return null;
		} else {
			LogUtils.d(TAG, "getFileMD5(readByte) MessageDigest start readByte:"+readByte);
			MessageDigest digest = null;
			try {
				digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				LogUtils.e(TAG, "NoSuchAlgorithmException getFileMD5(readByte)", e);
				return null;
			}
			LogUtils.d(TAG, "getFileMD5(readByte) MessageDigest success");

			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				byte buffer[] = new byte[readByte];
				int len = -1;
				LogUtils.d(TAG, "getFileMD5(readByte) file md5 start");
				while (-1 != (len = in.read(buffer, 0, buffer.length))) {
					digest.update(buffer, 0, len);
				}
				LogUtils.d(TAG, "getFileMD5(readByte) file md5 over");
			} catch (FileNotFoundException e) {
				LogUtils.e(TAG, "FileNotFoundException getFileMD5(readByte)", e);
				return null;
			} catch (IOException e) {
				LogUtils.e(TAG, "IOException getFileMD5(readByte)", e);
				return null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
						LogUtils.e(TAG, "close IOException getFileMD5(readByte)", e);
					}
				}
			}
			return toHexString(digest.digest());
		}
	}

	/**
	 * 创建一个文件，如果文件所在目录不存在，则新建目录
	 *
	 * @param file
	 *            要创建的文件
	 * @throws IOException
	 */
	public static void createFile(File file) throws IOException {
		// An existing regular file is left untouched, so this never truncates content; an existing
		// directory at the path throws.
		if (!file.exists()) {
			// Parents are created first because createNewFile fails when the directory is missing;
			// file must have a parent path.
			createDir(file.getParentFile());
			// A false result becomes an IOException, so on normal return the file exists.
			if (!file.createNewFile()) {
				throw new IOException("fail to create file:"
						+ file.getAbsolutePath());
			}
		} else if (file.isDirectory()) {
			throw new IOException(
					"cannot create file, the file to create is a directory:"
							+ file.getAbsolutePath());
		}
	}

	public static void createDir(File dir) throws IOException {
		// Throws when the path exists but is not a directory.
		if (dir.exists() && !dir.isDirectory()) {
			throw new IOException("the dir:" + dir.getAbsolutePath()
					+ " to create is an existing file");
		} else if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
			// mkdirs can return false if the directory appeared in the meantime, so the final
			// isDirectory check still treats that as success; only a path that is still not a
			// directory throws.
			throw new IOException("cannot create dir:" + dir.getAbsolutePath());
		}
	}

	/**
	 * Returns the File so callers such as createDirectory can hand it back.
	 */
	public static File createDir(String dir) throws IOException {
		File file = new File(dir);
		createDir(file);
		return file;
	}

	/**
	 *
	 * @param zipFile 压缩包路径
	 * @param targetFolder 压缩包内要解压的文件夹路径
	 * @param destPath 压缩包文件夹解压路径
	 * @param cb 解压回调
	 */
	public static boolean extractFiles(String zipFile, String targetFolder, String destPath,
			IExtractCallback cb) throws Exception {
		// Entries outside targetFolder are skipped, and entries under it are written below
		// destPath with that prefix removed; then a ".nomedia" file and an ".icr_extracted" marker
		// are created in destPath. The method either returns true or throws: a failed rename
		// throws Exception, and IO failures are logged and rethrown.
		LogUtils.d("Extract zip file : " + zipFile + ", folder : " + targetFolder + " to "
				+ destPath);

		boolean isSuccess = false;
		ZipFile zFile = null;
		try {
			// The archive is opened first, so if that fails nothing is created under destPath.
			zFile = new ZipFile(zipFile);
		} catch (IOException e) {
			LogUtils.e(TAG, "Extract failed!\n" + Log.getStackTraceString(e));
			throw e;
		}

		try {
			Enumeration<? extends ZipEntry> zEntries = zFile.entries();
			byte[] readBuffer = new byte[32768];
			InputStream is = null;
			FileOutputStream fos = null;
			// 这里设定的文件数就是zip文件加nomedia和解压文件的标志文件
			int fileTotal = zFile.size()+2, fileCount = 0;
			try {
				while (zEntries.hasMoreElements()) {
					// Progress is reported once per entry before it is processed, skipped ones
					// included, then after the loop, after .nomedia and at the end. With 3 entries
					// fileTotal is 5 and the callback sees 0, 1, 2, then 3, 4 and finally 5.
					if (cb != null) {
						cb.onProgressUpdate(fileCount++, fileTotal);
					}
					ZipEntry zipEntry = (ZipEntry) zEntries.nextElement();
					// Backslashes in entry names become the platform separator before matching, so
					// names stored with "\\" still compare against targetFolder.
					String currentEntry = zipEntry.getName().replace("\\", File.separator);
					if (!currentEntry.startsWith(targetFolder)) {
						continue;
					}

					// 去掉压缩包内文件夹前缀后的相对路径
					String targetEntry = currentEntry.substring(
							currentEntry.indexOf(targetFolder) + targetFolder.length());
					// startsWith makes indexOf return 0, so the relative path is everything after
					// targetFolder. With targetFolder "res/", "res/img/a.png" becomes "img/a.png"
					// and lands at destPath/img/a.png, while the folder entry "res/" leaves an
					// empty path and is skipped.
					if (targetEntry == null || targetEntry.trim().equalsIgnoreCase("")) {
						continue;
					}

					String destFilePathName = destPath + File.separator + targetEntry;
					// Canonical paths resolve "..", so an entry such as "res/../../x" that would
					// land outside destPath is logged and skipped instead of written.
					if (!isInsideDir(new File(destPath), new File(destFilePathName))) {
						LogUtils.e(TAG, "Skip entry outside target folder : " + currentEntry);
						continue;
					}
					// The parent directory is the text before the last separator; it is created
					// when missing, and a failure there surfaces when the file below it is
					// created.
					String parentPath = destFilePathName.substring(0, destFilePathName.lastIndexOf(File.separator));
					File parentFile = new File(parentPath);
					if (!parentFile.exists()) {
						createDirectory(parentPath);
					}

					File destFile = new File(destFilePathName);
					if (!zipEntry.isDirectory()) {
						// A target that can't be created throws IOException, which aborts the
						// whole extraction.
						if (!destFile.exists()) {
							if (!destFile.createNewFile()) {
								throw new IOException("Can NOT create target file!");
							}
						}

						is = null;
						fos = null;
						try {
							is = zFile.getInputStream(zipEntry);
							if (!destFile.exists()) {
							    createFile(destFile);
							}

							// FileOutputStream truncates an existing file, so an earlier
							// extraction's content is overwritten.
							fos = new FileOutputStream(destFile);
							int len;
							while (-1 != (len = is.read(readBuffer, 0, readBuffer.length))) {
								fos.write(readBuffer, 0, len);
							}

							fos.flush();
						} finally {
							// 关闭流，释放资源...
							if (is != null) {
								// A failing is.close propagates to the outer handler, while a
								// failing fos.close is only printed.
								is.close();
							}

							if (fos != null) {
								try {
									fos.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} else {
						// Directory entries only create the directory; the files inside arrive as
						// their own entries.
						if (!destFile.exists()) {
							createDirectory(destFilePathName);
						}
					}
				}

				if (cb != null) {
					cb.onProgressUpdate(fileCount++, fileTotal);
				}

				// 创建.nomedia文件，用来在媒体扫描的时候过过滤该目录
				File nomediaFile = new File(destPath + "/.nomedia");
				try {
					LogUtils.d(TAG, "Create nomedia file : " + nomediaFile.toString());
					// Failure to create .nomedia is rethrown, so the extraction counts as failed
					// even though every entry was written.
					createFile(nomediaFile);
				} catch (IOException e) {
					LogUtils.e(TAG, "Create nomedia file failed!\n" + Log.getStackTraceString(e));
					throw e;
				}

				if (cb != null) {
					cb.onProgressUpdate(fileCount, fileTotal);
				}

				File tmpfile = new File(destPath);
				// Success requires renameTo on destPath to succeed and destPath to exist
				// afterwards; otherwise Exception("Rename failed") is thrown rather than false
				// returned.
				isSuccess = tmpfile.renameTo(new File(destPath)) && new File(destPath).exists();
				if (!isSuccess) {
					LogUtils.e(TAG, "Rename folder failed!");
					throw new Exception("Rename failed");
				}

				// The marker's creation result is only logged and does not affect the return
				// value; createNewFile gives false when the marker already exists.
				LogUtils.d(TAG, ".icr_extracted create result = " + new File(destPath, ".icr_extracted").createNewFile());
				if (cb != null) {
					cb.onProgressUpdate(fileTotal, fileTotal);
				}

				LogUtils.d(TAG, "Extract " + zipFile + " finished, rename result = " + isSuccess);
			} finally {
				// Runs on every exit from the inner block, thrown exceptions included, so the
				// archive is always released once opened.
				zFile.close();
			}

		} catch (IOException e) {
			// Only IOExceptions are logged here; other Exceptions propagate straight to the
			// caller.
			LogUtils.e(TAG, "Extract failed!\n" + Log.getStackTraceString(e));
			throw e;
		}
		return isSuccess;
	}

    /**
     * 解压压缩包内的单个文件到指定路径
     *
     * @param zipFile
     * @param fileInZip 压缩包内的文件路径
     * @param destFile
     */
	public static void extractFile(String zipFile, String fileInZip, String destFile)
			throws Exception {
		// fileInZip and destFile must be non-empty and must not end in a separator, which would
		// name a directory.
		if (fileInZip == null || fileInZip.isEmpty()
				|| fileInZip.endsWith(File.separator)) {
			throw new Exception("Invalid fileInZip " + fileInZip);
		}
		if (destFile == null || destFile.isEmpty()
				|| destFile.endsWith(File.separator)) {
			throw new Exception("Invalid destFilePath " + destFile);
		}
		// Leading separators are dropped so "/cfg/a.json" matches the entry "cfg/a.json".
		String entryName = trimStringStart(fileInZip, File.separator);

		// do extract
		String tmpFile = destFile + "_Tmp";
		LogUtils.d(TAG, "Extract zip file : " + zipFile + ", file : " + fileInZip + " to " + destFile
				+ ",temp path : " + tmpFile);

		// Data goes to destFile + "_Tmp" first and replaces destFile only after the archive has
		// been read, so a failed extraction leaves any previous destFile in place. A leftover temp
		// file or directory from an earlier run is removed and its parent created.
		File tmp = new File(tmpFile);
		try {
			if (tmp.exists()) {
				if (tmp.isFile()) {
					deleteFile(tmp);
				} else {
					deleteDirectory(tmpFile);
				}
			}
			createDir(tmp.getParentFile());
		} catch (IOException e) {
			LogUtils.e(TAG, "Extract prepare failed" + Log.getStackTraceString(e));
			throw e;
		}

		ZipFile zFile = null;
		// 打开文件
		try {
			zFile = new ZipFile(zipFile);
		} catch (IOException e) {
			LogUtils.e(TAG, "Extract open file failed" + Log.getStackTraceString(e));
			throw e;
		}
		Enumeration<? extends ZipEntry> zEntries = zFile.entries();
		while (zEntries.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) zEntries.nextElement();
			String name = entry.getName().replace("\\", File.separator);
			// Every entry is scanned, and a matching entry rewrites tmp each time, so with
			// duplicate names the last one wins. If no entry matches, tmp is never created and the
			// method fails with "Rename failed" before destFile is deleted.
			if (name.equals(entryName)) { // 找到要解压的文件
				// 输出文件
				InputStream is = null;
				FileOutputStream os = null;
				try {
					is = zFile.getInputStream(entry);
					if (!tmp.exists()) {
						createFile(tmp);
					}
					os = new FileOutputStream(tmp);
					byte[] buffer = new byte[32768];
					int len;
					while (-1 != (len = is.read(buffer, 0, buffer.length))) {
						os.write(buffer, 0, len);
					}
					os.flush();
				} catch (IOException e) {
					LogUtils.e(TAG, "Extract write file failed" + Log.getStackTraceString(e));
					throw e;
				} finally {
					// 关闭流，释放资源...
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (os != null) {
						try {
							os.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		try {
			// A close failure here is only printed, because all entries have already been read.
			zFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 将临时文件重命名为目标文件
		boolean suc = true;
		File tmp2 = new File(destFile);
		if (!tmp.exists()) {
			LogUtils.e(TAG, "Rename file failed!");
			throw new Exception("Rename failed");
		}
		try {
			// An existing destFile is removed so renameTo can take its place; if destFile is a
			// directory, deleteFile throws IOException.
			deleteFile(destFile);
		} catch (IOException e) {
			LogUtils.e(TAG, "Extract write file failed" + Log.getStackTraceString(e));
			throw e;
		}
		// Success requires the rename and destFile existing afterwards; otherwise
		// Exception("Rename failed") is thrown and the temp file remains.
		suc = suc && tmp.renameTo(tmp2) && (new File(destFile).exists());
		if (!suc) {
			LogUtils.e(TAG, "Rename file failed!");
			throw new Exception("Rename failed");
		}
		LogUtils.d(TAG, "Extract " + zipFile + " finished, rename result = " + suc);
	}

	/**
	 * 判断文件是否位于指定目录内
	 * @param dir 目录
	 * @param file 文件
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		// Canonical paths resolve "..", "." and symbolic links before the comparison.
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The prefix ends with a separator so a sibling with the same name start isn't accepted:
		// with dir "/data/out", "/data/out2/a" fails while "/data/out/a" passes, and the directory
		// itself counts as inside.
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		return filePath.equals(dirPath) || filePath.startsWith(prefix);
	}

	/**
	 * 删除字符串开头的指定字符
	 * @param old 源字符串
	 * @param trim 要删除的字符
	 */
	private static String trimStringStart(String old, String trim) {
		// Each pass removes one leading character, matching the one-character separator it is
		// called with, so "//a/b" becomes "a/b"; null is returned unchanged.
		if (old != null) {
			while (old.startsWith(trim)) {
				old = old.substring(1);
			}
		}
		return old;
	}

}
