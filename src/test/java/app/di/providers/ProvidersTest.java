/*
 * Checks two provider styles. ClientProvider is a shared singleton whose get builds a new object
 * on every call. ConfiguredProvider.create takes suppliers for a Context and a RequestConfig, and
 * each get builds a new ConfiguredComponent holding exactly those two objects.
 */
package app.di.providers;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;

import app.di.config.RequestConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

  @Test
  public void sharedProviderMakesNewObjectsEachCall() {
    assertSame(ClientProvider.getInstance(), ClientProvider.getInstance());
    assertNotSame(ClientProvider.getInstance().get(), ClientProvider.getInstance().get());

    Context context = RuntimeEnvironment.getApplication();
    RequestConfig config = new RequestConfig();
    ConfiguredProvider provider = ConfiguredProvider.create(() -> context, () -> config);
    ConfiguredComponent first = provider.get();
    assertSame(context, first.context);
    assertSame(config, first.config);
    assertNotSame(first, provider.get());
  }

  @Test(expected = ClassCastException.class)
  public void wrongProviderTypeThrows() {
    // A supplier that yields a String where a Context is expected makes this call chain throw
    // ClassCastException.
    ConfiguredProvider.create(() -> "not a context", RequestConfig::new).get();
  }
}
