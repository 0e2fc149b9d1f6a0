/*
 * Stateless bean whose names() reads table item through the container's EntityManager. The
 * interceptor runs the load-data.sql files before each call.
 */
package br.com.privenex.ejb3tools.example;

import java.util.List;

import javax.ejb.Stateless;
import javax.interceptor.Interceptors;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import br.com.privenex.ejb3tools.ImportSQLInterceptor;

/**
 * Intercepted bean: its package's load-data.sql and its parents' run before names().
 */
@Stateless
@Interceptors(ImportSQLInterceptor.class)
public class ItemBean {

    @PersistenceContext
    private EntityManager em;

    public List<?> names() {
        // A native query, so it returns the name column of each row, sorted by name.
        return em.createNativeQuery("select name from item order by name").getResultList();
    }
}
