package com.velbeno.kuaishou.addfp.android.device;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;

import java.lang.reflect.Field;

/**
 * Resolves system services by name through the hidden ServiceManager class and sends raw binder
 * transactions to them.
 */
public final class ServiceLookup {
    static Context appContext;
    private final Class<?> serviceManagerClass;
    public TelephonyIdReader idReader;
    private String[] cachedDescriptors = null;
    private String[] cachedMethodNames = null;
    private ServiceMonitor serialReader;

    private ServiceLookup() {
        this.serviceManagerClass = loadServiceManager();
        this.idReader = new TelephonyIdReader(this);
        this.serialReader = new ServiceMonitor(this);
    }

    /**
     * The marker argument is ignored; this only delegates to the private constructor.
     */
    ServiceLookup(byte marker) {
        this();
    }

    /**
     * Returns reply when the service and the "$Stub" code field named by fieldName are both found,
     * even if transact itself threw; otherwise returns null.
     */
    final Parcel transact(String serviceName, String fieldName, Parcel parcel, Parcel reply) {
        String descriptor = queryDescriptor(serviceName);
        if (descriptor != null && fieldName != null) {
            IBinder service = null;
            int code = -1;
            try {
                service = (IBinder) this.serviceManagerClass.getDeclaredMethod("getService", String.class).invoke(null, serviceName);
                // The field lives on the Stub class nested in the descriptor the service reports,
                // so the descriptor query has to succeed first.
                Field declaredField = Class.forName(descriptor + "$Stub").getDeclaredField(fieldName);
                declaredField.setAccessible(true);
                code = declaredField.getInt(null);
            } catch (Throwable e) {
                e.printStackTrace();
                // A failed lookup leaves code at -1, which skips the transaction below.
                code = -1;
            }
            if (service != null && code >= 0) {
                try {
                    service.transact(code, parcel, reply, 0);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return reply;
            }
        }
        return null;
    }

    public static ServiceLookup getInstance(Context context) {
        // Overwrites the shared context on every call; TelephonyIdReader reads it from API 23 on.
        appContext = context;
        return InstanceHolder.instance;
    }

    /**
     * Returns null on any failure, including an unknown service name.
     */
    String queryDescriptor(String serviceName) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String descriptor = null;
        try {
            IBinder service = (IBinder) this.serviceManagerClass.getDeclaredMethod("getService", String.class).invoke(null, serviceName);
            // The reply to the interface transaction is the service's interface descriptor.
            service.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0);
            descriptor = reply.readString();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Both parcels are recycled on every path, so nothing read from them may be used after
            // return.
            data.recycle();
            reply.recycle();
        }
        return descriptor;
    }

    private static Class<?> loadServiceManager() {
        Class<?> cls = null;
        try {
            cls = Class.forName("android.os.ServiceManager");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return cls;
    }
}
