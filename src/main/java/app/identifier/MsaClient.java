/*
 * Obtains an OAID by registering itself, through a dynamic proxy, as the listener of
 * MdidSdkHelper.InitSdk. awaitOaid builds the queue, creates the proxy, calls InitSdk by
 * reflection, then waits. The proxy's callback enters invoke, which offers the OAID into the
 * shared queue. awaitOaid polls that queue until the timeout.
 */
package app.identifier;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MsaClient implements InvocationHandler {
    public Context appContext;
    /**
     * A new queue is created by each awaitOaid call. Its capacity is one, so only the first
     * offered OAID is kept and later offers return false.
     */
    public BlockingQueue<String> oaidQueue = null;
    public MsaClient(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public final Object createListenerProxy(Class listenerClass) {
        Object listenerImpl = null;
        try {
            ClassLoader cly = listenerClass.getClassLoader();
            Class[] interfaces = new Class[]{ listenerClass };
            // With this object as the handler, every call on the listener interface is routed to
            // invoke below.
            listenerImpl = Proxy.newProxyInstance(cly, interfaces, this);
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
        return listenerImpl;
    }

    public String awaitOaid(long msToWait) throws InterruptedException {
        // The queue must exist before InitSdk is called, since invoke offers into it as soon as
        // the listener fires.
        oaidQueue = new LinkedBlockingQueue<>(1);
        final Class listenerClass = this.getListenerClass();
        if (listenerClass == null) {
            // An empty string here means the listener interface is not on the classpath.
            return "";
        }
        final Object listener = createListenerProxy(listenerClass);
        if (listener == null) {
            return "";
        }
        final Object msaResponse = this.initMsaSdk(listenerClass, listener);
        this.handleMsaResponse(msaResponse);
        // Returns null if nothing arrives within msToWait. Returns the empty string if the
        // supplier's getOAID gave null.
        return oaidQueue.poll(msToWait, TimeUnit.MILLISECONDS);
    }

    public final Class getListenerClass() {
        return ReflectionUtil.classForName("com.bun.miitmdid.interfaces.IIdentifierListener");
    }

    public final Object initMsaSdk(Class listenerClass, Object listener) {
        if (listenerClass == null || listener == null) return null;
        try {
            // Calls MdidSdkHelper.InitSdk(Context, boolean, listener) with true. Its return value
            // is passed on unchanged and treated as an Integer code.
            return ReflectionUtil.invokeStaticMethod("com.bun.miitmdid.core.MdidSdkHelper",
                    "InitSdk",
                    new Class[] {Context.class, Boolean.TYPE, listenerClass},
                    appContext,
                    true,
                    listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void handleMsaResponse(Object msaResponse) {
        if (msaResponse != null) {
            int msaCode = (Integer) msaResponse;
            switch (msaCode) {
                default:
                    new StringBuilder().append("MSA Response: ").append(msaCode);
                    break;
            }
        }
    }

    // Called through the listener proxy created in createListenerProxy.
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method == null) return null;

        final String methodName = method.getName();
        if (methodName == null) return null;

        final Object[] msaListArgs = args != null ? args : new Object[] {};
        if (methodName.equals("OnSupport")) {
            // Only the OnSupport callback is handled. It needs a Boolean first argument and,
            // second, an object with a public no-argument getOAID method. Any other method name
            // returns null.
            if (!(msaListArgs[0] instanceof Boolean)) return null;

            final Object idSupplier = msaListArgs[1];

            final Object oaid = ReflectionUtil.invokeInstanceMethod(idSupplier, "getOAID", null);
            if (oaid == null) {
                oaidQueue.offer("");
            } else {
                oaidQueue.offer((String) oaid);
            }
        }
        return null;
    }
}
