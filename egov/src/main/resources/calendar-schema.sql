-- 通用日历的表和序列 (Oracle; 示例和测试在 H2 的 Oracle 模式下运行)

create table t_calendar (
	id number(19) primary key,
	name varchar2(100),
	description varchar2(1000),
	color varchar2(20),
	owner varchar2(100),
	creator varchar2(100),
	create_time date,
	type number(4)
);

create table t_calendar_config (
	id number(19) primary key,
	calendar_id number(19),
	name varchar2(100),
	creator varchar2(100),
	add_time date,
	color varchar2(20),
	visible number(1),
	selected number(1),
	remind number(1)
);

create table t_calendar_event (
	id number(19) primary key,
	calendar_id number(19),
	title varchar2(200),
	description varchar2(2000),
	start_time date,
	end_time date,
	recurrence_rule varchar2(500),
	repeat_end_time date,
	creator varchar2(100)
);

create table t_calendar_reminder (
	id number(19) primary key,
	event_id number(19),
	creator varchar2(100),
	method number(4),
	seconds number
);

create table t_user_friend (
	user_id varchar2(100),
	friend_user_id varchar2(100)
);

create table pf_user_organ_rel (
	user_id varchar2(100),
	organ_id varchar2(100)
);

create sequence t_calendar_seq;
create sequence t_calendar_config_seq;
create sequence t_calendar_event_seq;
create sequence t_calendar_reminder_seq;
