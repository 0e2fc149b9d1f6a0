insert into item values ('parent')
