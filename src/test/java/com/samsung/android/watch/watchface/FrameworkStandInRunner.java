// Stands in for the maker's framework members that Robolectric's framework lacks:
// PackageManager.semIsPermissionRevokedByUserFixed (true for the permissions in DENIED_FOR_GOOD) and
// Debug.semIsProductDev (false). Calls are rewritten only in the packages a test names in
// @Config(instrumentedPackages = ...).
package com.samsung.android.watch.watchface;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

public class FrameworkStandInRunner extends RobolectricTestRunner {
    /** Filled by the test; the sandbox loads one copy of this class for the test and the interceptor. */
    public static final Set<String> DENIED_FOR_GOOD = new HashSet<>();

    public FrameworkStandInRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        Collection<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
        interceptors.add(new MakerMembers());
        return interceptors;
    }

    public static class MakerMembers extends Interceptor {
        public MakerMembers() {
            super(new MethodRef("android.content.pm.PackageManager", "semIsPermissionRevokedByUserFixed"),
                    new MethodRef("android.os.Debug", "semIsProductDev"));
        }

        public static Object handle(Object receiver, Object[] params) {
            return params.length > 0 && DENIED_FOR_GOOD.contains(params[0]);
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            return (theClass, receiver, params) -> handle(receiver, params);
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type)
                throws NoSuchMethodException, IllegalAccessException {
            MethodHandle handle = MethodHandles.lookup().findStatic(MakerMembers.class, "handle",
                    MethodType.methodType(Object.class, Object.class, Object[].class));
            return type.parameterCount() == 0 ? MethodHandles.insertArguments(handle, 0, null, new Object[0])
                    : handle.asCollector(Object[].class, type.parameterCount() - 1);
        }
    }
}
