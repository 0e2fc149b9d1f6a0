-- The bean's package runs first, so it makes the table.
drop table item if exists
create table item (name varchar(40))
insert into item values ('example')
import br.com.privenex.ejb3tools.loader.LoaderBean
