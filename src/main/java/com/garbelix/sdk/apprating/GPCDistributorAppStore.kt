/*
 * Represents one distributor app store by display name, package name and web address, and opens it
 * for rating. openStore checks whether the store package is installed. If it is, openStore sends a
 * market details link for this app to that package, and otherwise it opens the web address in a
 * browser. openStoreWithConfirmation first shows a localized dialog and calls openStore only when
 * the positive button is pressed, and it reports both choices to an optional listener.
 */
package com.garbelix.sdk.apprating

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.garbelix.sdk.i18n.GPCI18NHelper
import com.garbelix.sdk.misc.R
import com.garbelix.util.LogUtils

/**
 * 设备适配应用的分发渠道
 *
 */
class GPCDistributorAppStore(val name: String, private val bundleId: String, private val webURL: String) {
	companion object {
		val TAG = "GPCDistributorAppStore"
	}

	private class ConfirmationDialog : Dialog, View.OnClickListener {
		private var confirmationListener: AppRatingConfirmationListener? = null
		private var marketName: String? = null

		private lateinit var titleText: TextView
		private lateinit var cancelButton: Button
		private lateinit var okButton: Button

		constructor(context: Context) : super(context)

		constructor(context: Context, theme: Int) : super(context, theme)

		constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(
			context,
			cancelable,
			cancelListener
		)

		fun setMarketName(marketName: String) {
			this.marketName = marketName
		}

		fun setConfirmationListener(listener: AppRatingConfirmationListener) {
			confirmationListener = listener
		}

		override fun onClick(v: View) {
			if (confirmationListener != null) {
				when (v.id) {
					R.id.bt_ok -> confirmationListener!!.onOK()
				}
				when (v.id) {
					R.id.bt_cancel -> confirmationListener!!.onCancel()
				}
			}
		}

		/**
		 * Views are bound only here, so the lateinit fields must not be touched before the dialog
		 * is created.
		 */
		override fun onCreate(savedInstanceState: Bundle?) {
			super.onCreate(savedInstanceState)
			setContentView(R.layout.gpc_a_misc_apprating_confirmation_view)

			titleText = findViewById(R.id.tv_title)
			okButton = findViewById(R.id.bt_ok)
			cancelButton = findViewById(R.id.bt_cancel)
			okButton.setOnClickListener(this)
			cancelButton.setOnClickListener(this)
		}
	}// End class ConfirmationDialog

	/**
	 * 跳转到市场
	 *
	 * @param context     上下文
	 * @param targetPkg   目标包名
	 * @param installPkg  设备应用对应包名
	 */
	private fun openMarket(context: Context, targetPkg: String?, installPkg: String?) {
		try {
			// With no target package there is nothing to show, so the method returns without
			// starting anything; any failure from startActivity is only logged.
			if (TextUtils.isEmpty(targetPkg)) {
				return
			}
			val uri: Uri = Uri.parse("market://details?id=" + targetPkg)
			val intent = Intent(Intent.ACTION_VIEW, uri)
			if (!TextUtils.isEmpty(installPkg)) {
				// Restricting the intent to the store package makes that store resolve the link
				// instead of any other app that handles market links.
				intent.setPackage(installPkg)
			}
			// NEW_TASK lets a non-activity context, such as the application context, start the
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			context.startActivity(intent)
		} catch (e: Exception) {
			LogUtils.e(TAG, "", e)
		}
	}

	/**
	 * 浏览器打开分发渠道对应的链接
	 *
	 * @param context  上下文
	 */
	private fun openWebStore(context: Context) {
		val localIntent = Intent()
		localIntent.action = Intent.ACTION_VIEW
		localIntent.data = Uri.parse(this.webURL)
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		// Exceptions from startActivity here are not caught and reach the caller of openStore.
		context.startActivity(localIntent)
	}

	/**
	 * 启动应用的自评页面
	 *
	 * @param context 上下文
	 */
	fun openStore(context: Context) {
		val hasDistributorPkgName: Boolean = isInstalled(context, this.bundleId)
		if (hasDistributorPkgName) {
			// The market link targets this app's own package name, taken from the context, while
			// the store's package picks which app handles it.
			openMarket(context, getCurrentPackageName(context), this.bundleId)
		} else {
			openWebStore(context)
		}
	}

	fun openStoreWithConfirmation(context: Context, listener: AppRatingConfirmationListener?) {

		val confirmationDialog = AlertDialog.Builder(context)
			.setMessage(GPCI18NHelper.getString("goto_market_tip", this.name))
			.setNegativeButton(
				GPCI18NHelper.getString("rate_later", this.name),
				object : DialogInterface.OnClickListener {
					override fun onClick(dialog: DialogInterface?, which: Int) {
						listener?.onCancel()
					}
				})
			.setPositiveButton(
				GPCI18NHelper.getString("rate", this.name),
				object : DialogInterface.OnClickListener {
					override fun onClick(dialog: DialogInterface?, which: Int) {
						listener?.onOK()
						openStore(context)
					}
				})
			.create()
		// Back or outside taps dismiss the dialog without calling either listener method.
		confirmationDialog.setCancelable(true)
		confirmationDialog.show()

		// 在新创建的对话框实例 dialog 中查找 ID 为 android.R.id.message 的视图
		val messageText =
			confirmationDialog.findViewById<TextView>(android.R.id.message)
		// The message view is looked up only after show(), because the AlertDialog builds its
		// views when shown; if it is still absent, the text keeps its default alignment.
		if (messageText != null) {
			// messageText 不为 null，是 TextView 类型，可以安全地调用 setGravity 方法
			LogUtils.i(TAG, "openStoreWithConfirmation —— set center")
			messageText.setGravity(Gravity.CENTER)
			messageText.textAlignment = View.TEXT_ALIGNMENT_CENTER
		} else {
			// 处理 messageText 为 null 的情况
			LogUtils.i(TAG, "openStoreWithConfirmation —— messageText is null")
		}
	}

	/**
	 * 获取当前运行设备应用的 PackageName
	 *
	 * @param context 上下文
	 * @return 当前运行设备应用的 PackageName
	 */
	private fun getCurrentPackageName(context: Context): String {
		var packageName = ""
		try {
			// On failure the method logs and returns an empty name, which openMarket treats as
			// nothing to open.
			packageName = context.packageManager.getPackageInfo(context.packageName, 0).packageName
		} catch (e: Exception) {
			LogUtils.e(TAG, "Exception", e)
		}
		return packageName
	}

	/**
	 * 判断对应 运行设备应用是否已安装
	 *
	 * @param context     上下文
	 * @param packageName 待判断设备安装应用的 packageName
	 * @return true: 已安装 | false: 未安装
	 */
	private fun isInstalled(context: Context, packageName: String): Boolean {
		var hasPkgName = false
		// Collects the names of all packages the package manager returns and checks for an exact
		// match.
		val installedPkg: MutableList<PackageInfo> = context.packageManager.getInstalledPackages(0)
		val pkgIdList: MutableList<String> = ArrayList()
		for (info in installedPkg) {
			val pkgId = info.packageName
			pkgIdList.add(pkgId)
		}
		if (pkgIdList.contains(packageName)) {
			hasPkgName = true
		}
		return hasPkgName
	}

	// 请求应用商店信息接口
	interface AppRatingConfirmationListener {
		/**
		 * 商店信息确认时使用
		 */
		fun onOK()

		/**
		 * 不确认商店信息时使用
		 */
		fun onCancel()
	} // End interface AppRatingConfirmationListener
}
