/*
 * Applies a staged SDK upgrade. It reads the version from the installed entry.xml under the app's
 * files directory and from a staged copy under a temp directory. If the staged version is newer,
 * it deletes the installed SDK directory, renames the staged one into its place, resets the loader
 * and records the new version in CommonVars.SDK_VERSION. A static flag skips later checks once a
 * temp directory has been handled, and a failure clears the flag. The temp directory is deleted
 * after every call.
 */
package cn.uc.paysdk.upgrade;

import android.app.Activity;
import android.text.TextUtils;

import cn.uc.paysdk.config.EntryConfig;
import cn.uc.paysdk.loader.SdkLoader;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.log.Logger;

import java.io.File;

public class UpgradeChecker
{

  public static final String JARS_DIR_NAME = "jars";
  /** jar包入口描述XML文件名*/
  public static final String ENTRY_FILE_NAME = "entry.xml";
  private static final String EMPTY_NAME = "";
  private static final String EMPTY_DIR = "";
  private static final String TEMP_DIR_NAME = "temp";
  public static final String SDK_DIR_NAME = "UCPaySDK";
  /**
   * Static, so it is shared by all instances for the life of the process. It is set only when a
   * temp directory was found, even if no upgrade was applied.
   */
  private static boolean upgradeChecked = false;                //是否已完成升级检查
  private final String entryXml;
  private final String sdkDir;
  private final String tempEntryXml;
  private final String tempSdkDir;
  private final String tempDir;

  public UpgradeChecker(Activity activity)
  {
    // The trailing separator plus the empty suffix give tempDir a doubled separator, for example
    // files//temp/UCPaySDK/jars/entry.xml.
    String filesDir = activity.getFilesDir().toString() + File.separator + EMPTY_DIR;
    tempDir = filesDir + File.separator + TEMP_DIR_NAME;
    tempSdkDir = tempDir + File.separator + SDK_DIR_NAME;
    tempEntryXml = tempSdkDir + File.separator + JARS_DIR_NAME + File.separator + ENTRY_FILE_NAME;

    // The live layout mirrors the staged one (UCPaySDK/jars/entry.xml), so renaming tempSdkDir
    // onto sdkDir moves the jars and their entry file together.
    sdkDir = activity.getFilesDir().getAbsolutePath() + File.separator + SDK_DIR_NAME;
    entryXml = sdkDir + File.separator + JARS_DIR_NAME + File.separator + ENTRY_FILE_NAME;
  }

  public void checkUpgrade()
  {
    try
    {
      if (upgradeChecked)
      {
        Logger.info(EMPTY_NAME, "\u5df2\u7ecf\u68c0\u67e5\u5347\u7ea7\u4fe1\u606f!\u4e0d\u9700\u8981\u518d\u68c0\u67e5!");
      }
      else
      {
        // Empty when the installed entry file is missing or fails to parse, and then SDK_VERSION
        // keeps its value.
        String version = readEntryVersion(entryXml);
        if (!TextUtils.isEmpty(version))
        {
          // Only raises SDK_VERSION, never lowers it, so the version recorded in CommonVars is not
          // replaced by an older installed one.
          if (VersionUtil.versionCompare(version, CommonVars.SDK_VERSION) > 0)
          {
            CommonVars.SDK_VERSION = version;
          }
        }
        File tempDirFile = new File(tempDir);
        if (tempDirFile.exists())
        {
          String tempEntryXmlVersion = readEntryVersion(tempEntryXml);
          Logger.info(EMPTY_NAME, "\u68c0\u67e5\u7248\u672c, \u5f53\u524d\u7248\u672c\u53f7:" + version + tempEntryXmlVersion);
          if (!TextUtils.isEmpty(tempEntryXmlVersion))
          {
            if (VersionUtil.versionCompare(tempEntryXmlVersion, version) > 0)
            {
              Logger.info(EMPTY_NAME, "\u65b0\u7248\u672c\u53f7\uff0c\u5927\u4e8e\u5f53\u524d\u7248\u672c\u53f7\uff0c\u6267\u884c\u6587\u4ef6\u5939\u91cd\u547d\u540d\u64cd\u4f5c");
              // The old directory goes first so that the staged directory can take over its path.
              deleteRecursively(sdkDir);              //删除原目录
              new File(tempSdkDir).renameTo(new File(sdkDir));
              Logger.info(EMPTY_NAME, "\u91cd\u547d\u540d\u6587\u4ef6\u5939"
                      + " src:" + tempSdkDir + "  dest" + sdkDir);
              // The loader is reset only after the new files sit at the live path.
              SdkLoader.reset();
              CommonVars.SDK_VERSION = tempEntryXmlVersion;//记录升级后新版本
            }
          }
          upgradeChecked = true;
        }
        else
        {
          Logger.info(EMPTY_NAME, "");
        }
      }
    }
    catch (Exception e)
    {
      Logger.error(EMPTY_NAME, 5026, EMPTY_DIR + e.getMessage());
      // Cleared so that a later call retries the whole check.
      upgradeChecked = false;
    }
    finally
    {
      // Runs on every path, including the already-checked branch. A staged copy that was not newer
      // is discarded here.
      deleteRecursively(tempDir);//无论升级是否成功，删除临时目录.
    }
  }

  /**
   * 读取包入口文件Entry.xml的版本号
   * @param entryXmlPath Entry文件路径
   * @return String 包入口文件的版本号
   */
  public static String readEntryVersion(String entryXmlPath)
  {

    // 如果文件不存在，返回空字符串。
    if (!new File(entryXmlPath).exists())
    {
      return EMPTY_DIR;
    }
    // 读取jar包更新配置文件。
    EntryConfig configReader = new EntryConfig();
    try
    {
      // 解析文件
      configReader.parse(entryXmlPath);
      return configReader.getVersion();
    }
    catch (Throwable tr)
    {
      tr.printStackTrace();

      // 记录日志。
      Logger.error(EMPTY_NAME, 5027, EMPTY_DIR + entryXmlPath + " error:" + tr.getMessage());

      return EMPTY_DIR;
    }
  }
  /**
   * 递归删除该文件或文件夹.
   * @param path path 文件或文件夹
   */
  public static void deleteRecursively(String path)
  {

    if (TextUtils.isEmpty(path))
    {
      return;
    }
    File pathFile = new File(path);

    if (!pathFile.exists())
    {
      return;
    }

    if (pathFile.isDirectory())
    {

      File[] files = pathFile.listFiles();
      for (int i = 0; i < files.length; i++)
      {

        deleteRecursively(files[i].toString());
      }
    }

    pathFile.delete();
  }
  
  /**
   * Prefers the installed entry version and falls back to CommonVars.SDK_VERSION when the file is
   * missing or unreadable.
   */
  public String getVersion(){
	  String version=readEntryVersion(entryXml);
	  return TextUtils.isEmpty(version)?CommonVars.SDK_VERSION:version;
  }
  
}
