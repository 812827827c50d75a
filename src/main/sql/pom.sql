-- pom.db3: local order cache and reminders (starts empty). Column order matters (select * by index).
CREATE TABLE dispatch_info (dispatch_id INTEGER, balk_no TEXT, fbalk_no TEXT, balk_phone TEXT,
  basic_string TEXT, peixian_string TEXT, adsl_string TEXT, pia_type INTEGER, insert_time TEXT);
CREATE TABLE appointment (id INTEGER PRIMARY KEY AUTOINCREMENT, dispatch_id INTEGER, balk_no TEXT,
  balk_phone TEXT, appoint_time TEXT, type_id INTEGER, alert_time TEXT, sys_id INTEGER, key_str TEXT);
