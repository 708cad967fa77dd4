package launcher;

import java.lang.reflect.Method;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric, the phone's stand-in, with what the host must do before the Application runs:
 * Fresco's native loader can't load on a JVM, so SoLoader is put in test mode first.
 */
public class PhoneTestRunner extends RobolectricTestRunner {
  public PhoneTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
    sandbox.bootstrappedClass(Class.forName("com.facebook.soloader.SoLoader")).getMethod("setInTestMode").invoke(null);
    super.beforeTest(sandbox, method, bootstrappedMethod);
  }
}
