package br.com.privenex.ejb3tools.broken;

import javax.ejb.Stateless;
import javax.interceptor.Interceptors;

import br.com.privenex.ejb3tools.ImportSQLInterceptor;

/**
 * Intercepted bean whose package's load-data.sql imports a class that does not exist.
 */
@Stateless
@Interceptors(ImportSQLInterceptor.class)
public class BrokenBean {

    public void call() {
    }
}
