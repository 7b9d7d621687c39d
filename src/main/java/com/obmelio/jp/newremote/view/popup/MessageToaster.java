/*
 * Turns status codes from a receiver into user-facing text and shows it as toasts or as a dialog.
 * showZoneToast reads the multiroom message of a RemoteController and uses formatZoneNames to list
 * the zones it names. showDeviceMessage reads a zone's transmit code and shows either a
 * confirmation dialog or, through showToast and buildMessage, a pair of centred toasts. Each shown
 * message returns a ToastHandle with weak references, so the caller can cancel it later.
 */
package com.obmelio.jp.newremote.view.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.widget.AlertDialogBuilder;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class MessageToaster
{
	/** 複数ゾーン投げる用 */
	public static ToastHandle showZoneToast(Context context, int gravity, RemoteController remoteController)
	{
		// Only bottom-gravity toasts are raised; every other gravity uses no vertical offset.
		int yOffset = 0;
		if ( gravity == Gravity.BOTTOM )
		{
			// Lift bottom toasts by 12dp
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// 12dp rounded to the nearest pixel: density 2.625 gives 12 * 2.625 + 0.5 = 32, and
			// density 1.5 gives 18.5, truncated to 18.
			yOffset = (int) (12.0f * dm.density + 0.5f);
		}
		boolean needsTwoToasts = false;

		// Chooses between the fl_ and fc_ variants of several strings below.
		boolean flze = remoteController.getDeviceInfo().usesFlMessages();
		String msg = null;
		// The high nibble selects the case and the low nibble is a zone bit mask. Example: 0x53
		// gives status 0x50 and mask 0x3, so zones whose mask is 1 or 2 are listed.
		int multiroomStatus = remoteController.getMultiroomMessage() & 0xf0;
		int multiroomParam = remoteController.getMultiroomMessage() & 0xf;
		switch ( multiroomStatus )
		{
			// In each of these stop cases, a zero mask gives one fixed message and a non-zero mask
			// gives one fc_zoneOff line per matching zone.
			case 0x50: // Alexa multiroom 停止
				if (multiroomParam == 0)
				{
					msg = ResourceUtils.getStringById(R.string.alexa_stopZoneOn);
				}
				else
				{
					String fmt = ResourceUtils.getStringById(R.string.fc_zoneOff);
					msg = formatZoneNames(fmt, remoteController, multiroomParam);
				}
				break;
			case 0x10: /* C4A multiroom 停止 */
				if (multiroomParam != 0)
				{
					String fmt = ResourceUtils.getStringById(R.string.fc_zoneOff);
					msg = formatZoneNames(fmt, remoteController, multiroomParam);
				}
				else
				{
					msg = ResourceUtils.getStringById(R.string.c4a_stopped);
				}
				break;
			case 0x20: /* PlayFi multiroom 停止 */
				if (multiroomParam == 0)
				{
					msg = ResourceUtils.getStringById(R.string.playfi_stopped);
				}
				else
				{
					String fmt = ResourceUtils.getStringById(R.string.fc_zoneOff);
					msg = formatZoneNames(fmt, remoteController, multiroomParam);
				}
				break;
			case 0x30: /* AirPlay multiroom 停止 */
				if (multiroomParam == 0)
				{
					msg = "Stopped AirPlay function";
				}
				else
				{
					String fmt = ResourceUtils.getStringById(R.string.fc_zoneOff);
					msg = formatZoneNames(fmt, remoteController, multiroomParam);
				}
				break;
			case 0x60:
				if (multiroomParam == 0)
				{
					msg = ResourceUtils.getStringById(R.string.btSender_stopped);
				}
				else
				{
					String fmt = ResourceUtils.getStringById(R.string.fc_zoneOff);
					msg = formatZoneNames(fmt, remoteController, multiroomParam);
				}
				break;

			case 0x00:
				// A zero mask builds the canceled-group text, appends each extra line only when
				// its string is non-empty, and always asks for a second toast. A non-zero mask
				// asks for the second toast only when a line was appended.
				if (multiroomParam == 0)
				{
					if (flze)
					{
						msg = ResourceUtils.getStringById(R.string.fl_canceledGroup);

						String s = ResourceUtils.getStringById(R.string.fl_zoneOff1);
						if (s.length() > 0)
						{
							String fmt = "\n%s";
							msg = msg + String.format(fmt, s);
						}
						String s2 = "";
						if (s2.length() > 0)
						{
							String fmt = "\n%s";
							msg = msg + String.format(fmt, s2);
						}
					}
					else
					{
						msg = ResourceUtils.getStringById(R.string.fc_canceledGroup);

						String s = ResourceUtils.getStringById(R.string.fc_zoneOff1);
						if (s.length() > 0)
						{
							String fmt = "\n%s";
							msg = msg + String.format(fmt, s);
						}
						String s2 = ResourceUtils.getStringById(R.string.fc_reselectContentNotAudioOutput);
						if (s2.length() > 0)
						{
							String fmt = "\n%s";
							msg = msg + String.format(fmt, s2);
						}
					}

                    needsTwoToasts = true;
				}
				else
				{
					String fmt = ResourceUtils.getStringById(R.string.fc_zoneOff);
					msg = formatZoneNames(fmt, remoteController, multiroomParam);

					String s;
					if (flze)
					{
						s = ResourceUtils.getStringById(R.string.fl_zoneOff1);
					}
					else
					{
						s = ResourceUtils.getStringById(R.string.fc_zoneOff1);
					}
					if (s.length() > 0)
					{
						msg += "\n";
						msg += s;
                        needsTwoToasts = true;
					}
				}
				break;
			// Only a non-zero mask yields text here; otherwise msg stays null and nothing is
			// shown.
			case 0x40:
				if (multiroomParam != 0)
				{
					String fmt = ResourceUtils.getStringById(R.string.fl_cannot_use_zone);
					msg = formatZoneNames(fmt, remoteController, multiroomParam);
				}
				break;
			// Only a zero mask yields text here; status values with no case also leave msg null.
			case 0xf0:
				if (multiroomParam == 0)
				{
					if (flze)
					{
						msg = ResourceUtils.getStringById(R.string.fl_canceledGroup);
					}
					else
					{
						msg = ResourceUtils.getStringById(R.string.fc_canceledGroup);
					}
				}
				break;
		}

		Toast toast = null;
		Toast toast2 = null;

		if (msg != null)
		{
			toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			toast.setGravity(gravity, 0, yOffset);
			// Centres each line of a multi-line message inside the toast's text view.
			TextView v = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
			v.setGravity(Gravity.CENTER_HORIZONTAL);

			toast.show();

            // The second, shorter toast carries the same text and is queued after the first, which
            // keeps the message on screen longer.
            if (needsTwoToasts)
			{
				toast2 = Toast.makeText(context, msg, Toast.LENGTH_SHORT);

				toast2.setGravity(gravity, 0, yOffset);
				TextView v2 = (TextView) ((LinearLayout) toast2.getView()).getChildAt(0);
				v2.setGravity(Gravity.CENTER_HORIZONTAL);

				toast2.show();
			}
		}

		// Null when nothing was shown; otherwise the handle can cancel both toasts.
		return toast != null ? new ToastHandle(toast, toast2) : null;
	}

	/**
	 * A zero code shows nothing and returns null; any other code always shows a long and a short
	 * centred toast with the same text.
	 */
	private static ToastHandle showToast( Context context, int txCode, boolean flze )
	{
       ToastHandle returnValue = null;

       if ( txCode != 0 )
		{
            String msg = buildMessage(txCode, flze);
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
    		toast.setGravity(Gravity.CENTER, 0, 0);
    		TextView v = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
    		v.setGravity(Gravity.CENTER_HORIZONTAL);
    		toast.show();

            Toast toast2 = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
    		toast2.setGravity(Gravity.CENTER, 0, 0);
    		v = (TextView) ((LinearLayout) toast2.getView()).getChildAt(0);
    		v.setGravity(Gravity.CENTER_HORIZONTAL);
    		toast2.show();

    		returnValue = new ToastHandle( toast, toast2 );
		}

		return returnValue;
	}

	/**
	 * A zero transmit value shows nothing and returns null.
	 */
	public static ToastHandle showDeviceMessage(Context context, Zone zone)
	{
       int txCode = zone.getTransmitValue();
       ToastHandle returnValue = null;

       if ( txCode != 0 )
		{
			boolean flze = zone.getHost().getDeviceInfo().usesFlMessages();

			// Code 9 shows a dialog while the host is not multiroom ready
			if ((txCode == 9) && !(zone.getHost().isMultiroomReady()))
            {
                // A weak reference is passed so that neither the dialog nor its button listener
                // keeps the zone alive.
                returnValue = showDialog(context, new WeakReference<>(zone), flze);
			}
			else
            {
                returnValue = showToast(context, txCode, flze);
            }
       }

       return returnValue;
    }

    /**
     * zone.get() is read at once, so the zone must still exist when this runs. The dialog can't be
     * dismissed by back or by touching outside, and offers only the yes button.
     */
    private static ToastHandle showDialog(Context context, WeakReference<Zone> zone, boolean flze)
    {
        AlertDialog dialog = new AlertDialogBuilder(context)
                .setMessage(buildMessage(zone.get().getTransmitValue(), flze))
                .setPositiveButton(context.getString(R.string.yes), new ZonePowerOffListener(zone))
                .setCancelable(false)
                .show();

        return new ToastHandle(dialog);
    }

    /**
     * Maps a transmit code to a string resource and appends a line with the code. Example: code 5
     * with flze false gives the fc_notTransmitThisSelector text, a newline, then "(Code = 5)".
     * Zero returns an empty string.
     */
    public static String buildMessage( int txCode, boolean flze )
    {
		String msg = "";

		if ( txCode != 0 )
		{
			int strId;
			String codestr = String.format( Locale.getDefault(), "(Code = %d)", txCode );

			// Codes 2 and 4 share a message, codes 6 and 9 ignore flze, and every other non-zero
			// code falls to the default message.
			switch ( txCode )
			{
				case 2:		// PCM
					strId = flze ? R.string.fl_notTransmitSetPcm : R.string.fc_notTransmitSetPcm;
			        break;
				case 4:
                    strId = flze ? R.string.fl_notTransmitSetPcm : R.string.fc_notTransmitSetPcm;
			        break;
				case 5:
                    strId = flze ? R.string.fl_notTransmitThisSelector : R.string.fc_notTransmitThisSelector;
			        break;
				case 6:
					strId = R.string.fc_retryPowerOn;
			        break;
				case 9:
					strId = R.string.fc_reselectContent;
			        break;
				default:
                    strId = flze ? R.string.fl_playContentNotTransmit : R.string.fc_playContentNotTransmit;
				break;
			}

			msg = String.format( "%s\n%s", ResourceUtils.getStringById( strId ), codestr );
		}

		return msg;
	}

	/**
	 * Returns one formatted line per zone whose mask bit is set in multiroomParam, joined by
	 * newlines in the zone map's iteration order; returns null when no zone matches.
	 */
	private static String formatZoneNames(String formatSpec, RemoteController remoteController, int multiroomParam)
	{
		String names = null;
		for ( Zone z : remoteController.getZones().values() )
		{
			if ( (z.getZoneId().getMask() & multiroomParam) != 0 )
			{
				// A zone whose mask is 1 is named "Zone B" instead of by its own name.
				String format = String.format(formatSpec, z.getZoneId().getMask() == 1 ? "Zone B" : z.getNameOrDefault());
				if (names == null)
				{
					names = format;
				}
				else
				{
					names += "\n";
					names += format;
				}
			}
		}
		return names;
	}

	/**
	 * Weak references let the toasts and the dialog be collected once they are gone; a reference
	 * is null when that part was never created.
	 */
	public static class ToastHandle
	{
		private final WeakReference<Toast> toastRef;
		private final WeakReference<Toast> altToastRef;
		private final WeakReference<AlertDialog> dialogRef;

		ToastHandle(Toast toast, Toast secondToast)
		{
			if (toast != null)
			{
				toastRef = new WeakReference<>(toast);
			}
			else
			{
				toastRef = null;
			}

			if (secondToast != null)
			{
				altToastRef = new WeakReference<>(secondToast);
			}
			else
			{
				altToastRef = null;
			}

			dialogRef = null;
		}

		ToastHandle(AlertDialog dialog)
		{
			toastRef = null;
			altToastRef = null;

			dialogRef = new WeakReference<>(dialog);
		}

	    /**
	     * Cancels each part that was created and is still reachable; parts already collected are
	     * skipped.
	     */
	    public void cancel3()
		{
	    	if (toastRef != null)
			{
   	   	    	if ( toastRef.get() != null )
   	    			toastRef.get().cancel();
	    	}
			if (altToastRef != null)
			{
			    if ( altToastRef.get() != null )
			    {
				    altToastRef.get().cancel();
			    }
			}
			if (dialogRef != null)
			{
				if ( dialogRef.get() != null )
				{
					dialogRef.get().cancel();
				}
			}
		}
	}	
}
