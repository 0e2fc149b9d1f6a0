insert into item values ('imported')
