-- t_user / t_student 和序列, 每次连接都会执行, 所以只建一次、只插入不存在的行
create table if not exists t_user (
	id number(19) primary key,
	username varchar2(50),
	password varchar2(50),
	sex number(2),
	address varchar2(100)
);

create table if not exists t_student (
	user_id number(10) primary key,
	user_name varchar2(50),
	age number(3),
	create_time date,
	user_comment clob
);

create sequence if not exists seq_t_user start with 1000;
create sequence if not exists seq_t_student start with 1000;

insert into t_user (id, username, password, sex, address)
	select 301, 'ann', 'ann301', 0, 'Beijing' from dual where not exists (select 1 from t_user where id = 301);
insert into t_user (id, username, password, sex, address)
	select 302, 'bo', 'bo302', 1, 'Shanghai' from dual where not exists (select 1 from t_user where id = 302);
insert into t_user (id, username, password, sex, address)
	select 305, 'carl', 'carl305', 1, 'Hangzhou' from dual where not exists (select 1 from t_user where id = 305);
insert into t_user (id, username, password, sex, address)
	select 308, 'admin', 'secret', 1, 'Guangzhou' from dual where not exists (select 1 from t_user where id = 308);

insert into t_student (user_id, user_name, age, create_time, user_comment)
	select 302, 'bo', 20, date '2010-05-06', 'first comment' from dual where not exists (select 1 from t_student where user_id = 302);
insert into t_student (user_id, user_name, age, create_time, user_comment)
	select 305, 'carl', 22, date '2010-09-01', null from dual where not exists (select 1 from t_student where user_id = 305);
