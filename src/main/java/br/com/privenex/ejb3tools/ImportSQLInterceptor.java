package br.com.privenex.ejb3tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Importa automaticamente arquivos <code>load-data.sql</code> no package de uma classe e nos
 * packages pais antes de prosseguir com a invocação interceptada.
 */
public class ImportSQLInterceptor {

    /**
     * This set is static, so it is shared by every instance until clear() is called.
     */
    private static final Set<String> loads = Collections.synchronizedSet(new TreeSet<String>());
    private static final Log LOG = LogFactory.getLog(ImportSQLInterceptor.class);

    @PersistenceContext(name = "persistenceManager")
    private EntityManager em;

    @AroundInvoke
    public Object intercept(InvocationContext ctx) throws Exception {
        importClass(ctx.getTarget().getClass());
        // The data loads before the intercepted call runs.
        return ctx.proceed();
    }

    /**
     * Força a execução de um <code>load-data.sql</code> no package associado a classe passada como
     * parâmetro.
     */
    public static void importSQL(EntityManager em, Class<?> target) {
        ImportSQLInterceptor interceptor = new ImportSQLInterceptor();
        interceptor.em = em;
        interceptor.importClass(target);
    }

    private void importClass(Class<?> target) {
        String pkg = target.getPackage().getName().replace('.', '/');
        // The walk stops at the first package already recorded, so it assumes that package's
        // parents were handled too. For example, "br/com/privenex" visits "br/com/privenex", "br/com",
        // "br" and then "", and ends when the parent is null.
        while ((pkg != null) && loads.add(pkg)) {
            // The check above marks the package before its file runs, so an "import" line that leads
            // back here cannot loop, and no other thread runs it too. A failed file stays marked.
            URL url = getResource(pkg, "load-data.sql");
            if (url != null) {
                importSQL(url);
            }
            pkg = getParent(pkg);
        }
    }

    private URL getResource(String pkg, String resName) {
        return getClass().getClassLoader().getResource((pkg.length() == 0 ? "" : pkg + "/") + resName);
    }

    private String getParent(String pkg) {
        int index = pkg.lastIndexOf('/');
        if (index < 0) {
            // The root package is "". Its parent is null, which ends the walk.
            return pkg.length() == 0 ? null : "";
        } else {
            return pkg.substring(0, index);
        }
    }

    /**
     * Executa cada linha do arquivo como SQL nativo; linhas iniciadas por "import" indicam uma
     * classe cujos packages também devem ser importados.
     */
    private void importSQL(URL url) {
        LOG.info("Import sql file: " + url);
        BufferedReader buffReader = null;
        try {
            buffReader = new BufferedReader(new InputStreamReader(url.openStream()));
            String line = buffReader.readLine();
            while (line != null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Update: " + line);
                }
                line = line.trim();
                if ((line.length() > 0) && !line.startsWith("--")) {
                    if (line.startsWith("import")) {
                        // This drops the six letters of "import" and one separator character.
                        String className = line.substring(7).trim();
                        Class<?> clazz = Class.forName(className);
                        importClass(clazz);
                    } else {
                        // Each non-comment line must hold one complete statement, because
                        // statements spanning lines are not joined.
                        em.createNativeQuery(line).executeUpdate();
                    }
                }
                line = buffReader.readLine();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            if (buffReader != null) {
                try {
                    buffReader.close();
                } catch (IOException e) {
                    LOG.warn("Error closing reader", e);
                }
            }
        }
    }

    /**
     * Limpa registro de arquivos importados.
     */
    public static void clear() {
        loads.clear();
    }

}
