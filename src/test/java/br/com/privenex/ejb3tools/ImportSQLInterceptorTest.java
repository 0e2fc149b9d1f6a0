/*
 * Runs one embedded EJB container for the whole class and binds each test instance into it so its
 * @EJB fields get injected. Interceptor state is cleared before every test, so every case starts
 * with no package loaded. The cases check that intercepted calls load the SQL files once, that
 * clear makes them load again, that importSQL loads on demand, and that importing a missing class
 * makes the call fail.
 */
package br.com.privenex.ejb3tools;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.ejb.EJB;
import javax.ejb.EJBException;
import javax.ejb.embeddable.EJBContainer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import br.com.privenex.ejb3tools.broken.BrokenBean;
import br.com.privenex.ejb3tools.example.ItemBean;
import br.com.privenex.ejb3tools.loader.LoaderBean;

public class ImportSQLInterceptorTest {

    /**
     * Static so that the four tests share one container, created in start and closed in stop.
     */
    private static EJBContainer container;

    @EJB
    private ItemBean items;
    @EJB
    private LoaderBean loader;
    @EJB
    private BrokenBean broken;

    @BeforeClass
    public static void start() {
        container = EJBContainer.createEJBContainer();
    }

    @AfterClass
    public static void stop() {
        container.close();
    }

    @Before
    public void setUp() throws Exception {
        // Rebinding is needed for each test because JUnit makes a new instance per test, and that
        // instance's fields need injecting again.
        container.getContext().bind("inject", this);
        ImportSQLInterceptor.clear();
    }

    @Test
    public void interceptedCallLoadsEachPackageOnce() {
        assertEquals(asList("example", "imported", "parent"), items.names());
        loader.insert("added");
        // The row "added" survives the second call, which shows the files did not run again and
        // drop it.
        assertEquals(asList("added", "example", "imported", "parent"), items.names());
    }

    @Test
    public void clearRunsTheFilesAgain() {
        items.names();
        loader.insert("added");
        ImportSQLInterceptor.clear();
        // After clear, names() runs the files again, and that drops the row "added".
        assertEquals(asList("example", "imported", "parent"), items.names());
    }

    @Test
    public void importSQLLoadsOnDemand() {
        loader.load(ItemBean.class);
        // Had load() run nothing, names() would run the files and drop this row.
        loader.insert("after");
        assertEquals(asList("after", "example", "imported", "parent"), items.names());
    }

    @Test
    public void importOfMissingClassFailsTheCall() {
        try {
            broken.call();
            fail();
        } catch (EJBException e) {
            // The ClassNotFoundException sits two causes deep, under the EJBException the
            // container throws.
            assertTrue(e.getCause().getCause() instanceof ClassNotFoundException);
        }
    }
}
