package com.velbeno.kuaishou.addfp.android.device;

import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;

public final class TelephonyIdReader {
    private final String serviceName;
    private ServiceLookup owner;

    final String transactString(String methodName, String interfaceName) {
        // From API 29 on, no binder call is made and both getters return "".
        if (Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        String queryDescriptor = this.owner.queryDescriptor(interfaceName);
        String data = "";
        if (TextUtils.isEmpty(queryDescriptor)) {
            obtain2.recycle();
            obtain.recycle();
            return data;
        }
        // The interface token goes first; from API 23 the package name string follows it, and this
        // layout has to match what the remote method reads.
        obtain.writeInterfaceToken(queryDescriptor);
        if (Build.VERSION.SDK_INT >= 23) {
            obtain.writeString(ServiceLookup.appContext.getPackageName());
        }
        if (this.owner.transact2(interfaceName, methodName, obtain, obtain2) != null) {
            try {
                // readException must come before readString so a remote error is rethrown instead
                // of read as data; a SecurityException leaves the result as "".
                obtain2.readException();
                data = obtain2.readString();
            } catch (SecurityException unused) {
            }
        }
        obtain2.recycle();
        obtain.recycle();
        return data;
    }

    public TelephonyIdReader(ServiceLookup serviceLookup) {
        this.owner = serviceLookup;
        this.serviceName = "iphonesubinfo";
    }

    public final String getIccSerialNumber() {
        return transactString("TRANSACTION_getIccSerialNumber", "iphonesubinfo");
    }

    public final String getDeviceId() {
        return transactString("TRANSACTION_getDeviceId", "iphonesubinfo");
    }
}
