/*
 * Static helpers used by the call and SMS code: density-based pixel conversion, the app label,
 * store and share intents, a foreground check, and the per-contact custom message lookup.
 * findCustomMessage loads the serialized contact list through ContactStorage and compares numbers
 * with digitsOnly, so both sides of each comparison are stripped the same way.
 */
package com.quasavan.callernamespeaker.data;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Vector;

public class AppUtils
{
	/**
	 * Scales by densityDpi over the 160 dpi baseline; for example, 10 dp at 480 dpi gives 10 × 3 =
	 * 30 px.
	 */
	public static float dpToPixels(float dp, Context context)
	{
		Resources r = context.getResources();
		float px = dp * ((float) r.getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
		return px;
	}

	public static String getAppName(Context context)
	{
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		// labelRes is the resource id of the manifest label, and it is resolved here into the
		// localized string.
		int stringId = applicationInfo.labelRes;
		return context.getString(stringId);
	}

	/**
	 * Returns the custom message of the first stored contact with a matching number. It returns
	 * null when nothing matches or the file is absent, because readContacts then gives an empty
	 * list. The callers shown pass contactCall for calls and contactSms for messages. Example:
	 * sender "+1 (555) 010-0100" becomes 15550100100, which contains the stored "555-010-0100" as
	 * 5550100100.
	 */
	public static String findCustomMessage(Context context, String sender, String settingsFile)
	{
		String fName = "/data/data/" + context.getPackageName() + "/contactfiles";
		File fDir = new File(fName);

		if (!fDir.exists())
		{
			fDir.mkdirs();
		}

		File file = new File(fDir, settingsFile);
		Vector<ContactRecord> allContacts = ContactStorage.readContacts(file);

		for (int i = 0; i < allContacts.size(); i++)
		{
			ContactRecord record = allContacts.get(i);
			Vector<PhoneNumber> numbers = record.getNumbers();

			for (int k = 0; k < numbers.size(); k++)
			{
				// Both sides are reduced to digits, so spaces, dashes and a plus sign are ignored, and
				// a sender with a country prefix still contains the stored number.
				String senderDigits = digitsOnly(sender);
				String storedDigits = digitsOnly(numbers.get(k).getNumber());

				if (senderDigits.contains(storedDigits))
				{
					return record.getCustomMessage();
				}
			}
		}

		return null;
	}

	// keeps only the digits, so both sides of a comparison are written alike
	public static String digitsOnly(String number)
	{
		if (number == null)
		{
			return "";
		}

		String result = "";

		for (int i = 0; i < number.length(); i++)
		{
			char ch = number.charAt(i);

			if (ch >= '0' && ch <= '9')
			{
				result += ch;
			}
		}

		return result;
	}

	/**
	 * On Lollipop and later, compares the package name with the first entry of the running-process
	 * list; before that, it uses the top task's package.
	 */
	public static boolean isAppInForeground(Context context, String packageName)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String foregroundActivity;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			foregroundActivity = am.getRunningAppProcesses().get(0).processName;
		}
		else
		{
			ComponentName componentInfo;
			componentInfo = am.getRunningTasks(1).get(0).topActivity;
			foregroundActivity = componentInfo.getPackageName();
		}

		if (foregroundActivity.equals(packageName))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public static void likeApp(Context context, String appPackage)
	{
		try
		{
			// The market scheme opens an installed store app; if none is installed, startActivity
			// throws and the web details page is opened instead.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
			context.startActivity(intent);
		}
		catch (android.content.ActivityNotFoundException anfe)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage));
			context.startActivity(intent);
		}
	}

	public static void shareApp(Context context, String appPackage)
	{
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, AppUtils.getAppName(context) + "\nhttps://play.google.com/store/apps/details?id=" + appPackage);
		context.startActivity(Intent.createChooser(intent, "Share using"));
	}

}
