CREATE TABLE subject (id INTEGER PRIMARY KEY, groupId INTEGER, english TEXT, vietnamese TEXT, korean INTEGER DEFAULT 0, example INTEGER DEFAULT 0);
CREATE TABLE korean (id INTEGER PRIMARY KEY, subId INTEGER, vietnamese TEXT, vietnamese1 TEXT, english TEXT, pinyin TEXT, audio TEXT, status INTEGER DEFAULT 0);
CREATE TABLE example (id INTEGER PRIMARY KEY, wordId INTEGER, subId INTEGER, vietnamese TEXT, vietnamese1 TEXT, english TEXT, pinyin TEXT, audio TEXT, status INTEGER DEFAULT 0);
INSERT INTO subject (id, groupId, english, vietnamese) VALUES
(1, 1, 'Greetings', 'Chào hỏi'),
(2, 1, 'Courtesy', 'Lịch sự'),
(3, 2, 'Food', 'Ăn uống'),
(4, 2, 'Numbers', 'Số đếm');
INSERT INTO korean (id, subId, vietnamese, vietnamese1, english, pinyin, audio) VALUES
(1, 1, 'Xin chào', 'Xin chao', 'Hello', 'sin chow', 'xin_chao'),
(2, 1, 'Tạm biệt', 'Tam biet', 'Goodbye', 'tahm bee-et', 'tam_biet'),
(3, 2, 'Cảm ơn', 'Cam on', 'Thank you', 'kahm uhn', 'cam_on'),
(4, 2, 'Xin lỗi', 'Xin loi', 'Sorry / Excuse me', 'sin loy', 'xin_loi'),
(5, 2, 'Vâng', 'Vang', 'Yes', 'vuhng', 'vang'),
(6, 2, 'Không', 'Khong', 'No', 'khohng', 'khong'),
(7, 3, 'Bao nhiêu tiền?', 'Bao nhieu tien?', 'How much is it?', 'bow nyew tee-en', 'bao_nhieu_tien'),
(8, 3, 'Phở', 'Pho', 'Pho (noodle soup)', 'fuh', 'pho'),
(9, 3, 'Nước', 'Nuoc', 'Water', 'noo-uhk', 'nuoc'),
(10, 4, 'Một', 'Mot', 'One', 'moht', 'mot'),
(11, 4, 'Hai', 'Hai', 'Two', 'hi', 'hai'),
(12, 4, 'Ba', 'Ba', 'Three', 'bah', 'ba');
INSERT INTO example (id, wordId, subId, vietnamese, vietnamese1, english, pinyin, audio) VALUES
(1, 1, 1, 'Xin chào, tôi là Nam.', 'Xin chao, toi la Nam.', 'Hello, I am Nam.', 'sin chow, toy lah nahm', 'ex_1'),
(2, 2, 1, 'Tạm biệt, hẹn gặp lại!', 'Tam biet, hen gap lai!', 'Goodbye, see you again!', 'tahm bee-et, hen gahp lai', 'ex_2'),
(3, 3, 2, 'Cảm ơn bạn rất nhiều.', 'Cam on ban rat nhieu.', 'Thank you very much.', 'kahm uhn bahn ruht nyew', 'ex_3'),
(4, 4, 2, 'Xin lỗi, tôi không hiểu.', 'Xin loi, toi khong hieu.', 'Sorry, I don''t understand.', 'sin loy, toy khohng hee-oo', 'ex_4'),
(5, 7, 3, 'Cái này bao nhiêu tiền?', 'Cai nay bao nhieu tien?', 'How much is this?', 'kai nay bow nyew tee-en', 'ex_5'),
(6, 8, 3, 'Cho tôi một bát phở.', 'Cho toi mot bat pho.', 'A bowl of pho, please.', 'chaw toy moht baht fuh', 'ex_6');
