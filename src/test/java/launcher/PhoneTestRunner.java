package launcher;

import android.os.Environment;
import com.facebook.soloader.SoLoader;
import com.nineoldandroids.animation.ValueAnimator;
import java.lang.reflect.Method;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric, the phone's stand-in, with what the host must do before the Application runs:
 * Fresco's native loader can't load on a JVM, so SoLoader is put in test mode first, and external
 * storage is mounted, as on a phone (Robolectric reports it removed unless told).
 */
public class PhoneTestRunner extends RobolectricTestRunner {
  public PhoneTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  /** After the sandbox has its shadows, before the Application is created. */
  @Override
  protected void configureSandbox(Sandbox sandbox, FrameworkMethod method) {
    super.configureSandbox(sandbox, method);
    try {
      sandbox.bootstrappedClass(SoLoader.class).getMethod("setInTestMode").invoke(null);
      sandbox.bootstrappedClass(ShadowEnvironment.class).getMethod("setExternalStorageState", String.class)
          .invoke(null, Environment.MEDIA_MOUNTED);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Each test is a new start of the app, but nineoldandroids keeps the animations it runs in statics of
   * the sandbox, and would not schedule a frame for the next test's animations.
   */
  @Override
  protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
    try {
      bootstrappedMethod.getDeclaringClass().getClassLoader()
          .loadClass(ValueAnimator.class.getName()).getMethod("clearAllAnimations").invoke(null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    super.afterTest(method, bootstrappedMethod);
  }
}
