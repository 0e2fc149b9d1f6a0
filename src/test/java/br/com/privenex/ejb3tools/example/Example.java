package br.com.privenex.ejb3tools.example;

import javax.ejb.EJB;
import javax.ejb.embeddable.EJBContainer;

/**
 * Starts the embedded container, calls ItemBean once and prints the rows that the load-data.sql
 * files put in table item.
 */
public class Example {

    @EJB
    private ItemBean items;

    public static void main(String[] args) throws Exception {
        EJBContainer container = EJBContainer.createEJBContainer();
        try {
            Example example = new Example();
            container.getContext().bind("inject", example);
            for (Object name : example.items.names()) {
                System.out.println(name);
            }
        } finally {
            container.close();
        }
    }
}
