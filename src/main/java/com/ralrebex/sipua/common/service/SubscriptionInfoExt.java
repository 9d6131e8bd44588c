/*
 * Immutable Parcelable copy of a SIM subscription's details that can cross process boundaries.
 * writeToParcel writes the fields in declaration order, and CREATOR reads them back in that same
 * order. The two must therefore always be changed together.
 */
package com.ralrebex.sipua.common.service;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * The values of a SubscriptionInfo, as the telephony service hands them to its clients.
 */
public class SubscriptionInfoExt implements Parcelable {

	public final int id;
	public final String iccId;
	public final int simSlotIndex;
	/**
	 * CharSequence rather than String so that styled text survives; TextUtils writes and reads the
	 * text together with its parcelable spans.
	 */
	public final CharSequence displayName;
	public final CharSequence carrierName;
	public final int nameSource;
	public final int iconTint;
	public final String number;
	public final int dataRoaming;
	public final Bitmap iconBitmap;
	public final int mcc;
	public final int mnc;
	public final String countryIso;

	public SubscriptionInfoExt(int id, String iccId, int simSlotIndex, CharSequence displayName,
			CharSequence carrierName, int nameSource, int iconTint, String number, int dataRoaming,
			Bitmap iconBitmap, int mcc, int mnc, String countryIso) {
		this.id = id;
		this.iccId = iccId;
		this.simSlotIndex = simSlotIndex;
		this.displayName = displayName;
		this.carrierName = carrierName;
		this.nameSource = nameSource;
		this.iconTint = iconTint;
		this.number = number;
		this.dataRoaming = dataRoaming;
		this.iconBitmap = iconBitmap;
		this.mcc = mcc;
		this.mnc = mnc;
		this.countryIso = countryIso;
	}

	public static final Creator<SubscriptionInfoExt> CREATOR = new Creator<SubscriptionInfoExt>() {
		@Override
		public SubscriptionInfoExt createFromParcel(Parcel source) {
			// Java evaluates constructor arguments left to right, so these reads happen in exactly
			// the order writeToParcel writes. Reordering either the parameters or the writes
			// shifts every later field.
			return new SubscriptionInfoExt(source.readInt(), source.readString(), source.readInt(),
					TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source),
					TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source), source.readInt(), source.readInt(),
					source.readString(), source.readInt(), (Bitmap) source.readParcelable(Bitmap.class.getClassLoader()),
					source.readInt(), source.readInt(), source.readString());
		}

		@Override
		public SubscriptionInfoExt[] newArray(int size) {
			return new SubscriptionInfoExt[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		// writeString and readString keep null, so a missing ICCID, number or country code
		// round-trips as null.
		dest.writeString(iccId);
		dest.writeInt(simSlotIndex);
		TextUtils.writeToParcel(displayName, dest, flags);
		TextUtils.writeToParcel(carrierName, dest, flags);
		dest.writeInt(nameSource);
		dest.writeInt(iconTint);
		dest.writeString(number);
		dest.writeInt(dataRoaming);
		// A null bitmap is written as a null Parcelable and read back as null.
		dest.writeParcelable(iconBitmap, flags);
		dest.writeInt(mcc);
		dest.writeInt(mnc);
		dest.writeString(countryIso);
	}
}
