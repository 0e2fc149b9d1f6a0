package br.com.privenex.ejb3tools.loader;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import br.com.privenex.ejb3tools.ImportSQLInterceptor;

/**
 * Bean that is not intercepted: it loads on demand and adds rows by other means.
 */
@Stateless
public class LoaderBean {

    @PersistenceContext
    private EntityManager em;

    public void load(Class<?> target) {
        ImportSQLInterceptor.importSQL(em, target);
    }

    public void insert(String name) {
        em.createNativeQuery("insert into item values (?1)").setParameter(1, name).executeUpdate();
    }
}
