package com.velbeno.kuaishou.addfp.android.device;

import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;

public final class TelephonyIdReader {
    private final String serviceName;
    private ServiceLookup owner;

    final String transactString(String methodName, String interfaceName) {
        // From API 29 on, no binder call is made and both getters return "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String descriptor = this.owner.queryDescriptor(interfaceName);
        String result = "";
        if (TextUtils.isEmpty(descriptor)) {
            reply.recycle();
            data.recycle();
            return result;
        }
        // The interface token goes first; from API 23 the package name string follows it, and this
        // layout has to match what the remote method reads.
        data.writeInterfaceToken(descriptor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            data.writeString(ServiceLookup.appContext.getPackageName());
        }
        if (this.owner.transact(interfaceName, methodName, data, reply) != null) {
            try {
                // readException must come before readString so a remote error is rethrown instead
                // of read as data; a SecurityException leaves the result as "".
                reply.readException();
                result = reply.readString();
            } catch (SecurityException unused) {
            }
        }
        reply.recycle();
        data.recycle();
        return result;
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
