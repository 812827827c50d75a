-- sms.db3: SMS-mode local state (starts empty).
CREATE TABLE dispatch_log_basic (dispatch_id INTEGER, balk_phone TEXT, msg TEXT, receive_time TEXT,
  dispatch_status INTEGER, pia_type INTEGER, dun_flag INTEGER DEFAULT 0, appoint_flag INTEGER DEFAULT 0,
  over_flag INTEGER DEFAULT 0);
CREATE TABLE dispatch_log_dun (id INTEGER PRIMARY KEY AUTOINCREMENT, dispatch_id INTEGER, msg TEXT);
-- a dun SMS puts its order on the 催修 list
CREATE TRIGGER dispatch_log_dun_flag AFTER INSERT ON dispatch_log_dun
BEGIN UPDATE dispatch_log_basic SET dun_flag=1 WHERE dispatch_id=NEW.dispatch_id; END;
CREATE TABLE dispatch_log_peixian (dispatch_id INTEGER, msg TEXT);
CREATE TABLE dispatch_log_adsl (dispatch_id INTEGER, msg TEXT);
