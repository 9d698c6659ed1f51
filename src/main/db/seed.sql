-- Start-up rows of assets/nensho_for_girl.db (read after schema.sql).
-- Episodes: category 0 main story (sit-ups) 0-8, 1 love-love 9-11, 2 squat 12-15, 3 push-up 16-19,
-- 4 back 20-23, 1000 daily "keep going" (S01) 1000-1001 (db_sql/add_story_s01.sql adds 1002-1006).
-- The first episode of each category is open; the others open when the one before is cleared and
-- cost points (point_system of their category).
INSERT INTO episode (total_index,category,enabled,clear,new,point,point_lock,title,title_eng,title_tw,title_es,title_kr,descriptions,descriptions_eng,descriptions_tw,descriptions_es,descriptions_kr) VALUES
 (0,0,0,-1,0,0,0,'プロローグ','Prologue','序章','Prólogo','프롤로그','はじめのお話。#nまずは腹筋から始めよう。','The first story.#nStart with sit-ups.','最初的故事。','La primera historia.','첫 번째 이야기.'),
 (1,0,-1,-1,0,0,0,'第1話','Episode 1','第1話','Episodio 1','1화','腹筋をして彼女のお話を進めよう。#n必要ポイントに届くと遊べます。','Do sit-ups to move her story on.#nPlayable once you have the points.','做仰臥起坐推進她的故事。','Haz abdominales para avanzar su historia.','윗몸일으키기로 이야기를 진행하세요.'),
 (2,0,-1,-1,0,10,-1,'第2話','Episode 2','第2話','Episodio 2','2화','腹筋をして彼女のお話を進めよう。#n必要ポイントに届くと遊べます。','Do sit-ups to move her story on.#nPlayable once you have the points.','做仰臥起坐推進她的故事。','Haz abdominales para avanzar su historia.','윗몸일으키기로 이야기를 진행하세요.'),
 (3,0,-1,-1,0,20,-1,'第3話','Episode 3','第3話','Episodio 3','3화','腹筋をして彼女のお話を進めよう。#n必要ポイントに届くと遊べます。','Do sit-ups to move her story on.#nPlayable once you have the points.','做仰臥起坐推進她的故事。','Haz abdominales para avanzar su historia.','윗몸일으키기로 이야기를 진행하세요.'),
 (4,0,-1,-1,0,30,-1,'第4話','Episode 4','第4話','Episodio 4','4화','腹筋をして彼女のお話を進めよう。#n必要ポイントに届くと遊べます。','Do sit-ups to move her story on.#nPlayable once you have the points.','做仰臥起坐推進她的故事。','Haz abdominales para avanzar su historia.','윗몸일으키기로 이야기를 진행하세요.'),
 (5,0,-1,-1,0,40,-1,'第5話','Episode 5','第5話','Episodio 5','5화','腹筋をして彼女のお話を進めよう。#n必要ポイントに届くと遊べます。','Do sit-ups to move her story on.#nPlayable once you have the points.','做仰臥起坐推進她的故事。','Haz abdominales para avanzar su historia.','윗몸일으키기로 이야기를 진행하세요.'),
 (6,0,-1,-1,0,50,-1,'第6話','Episode 6','第6話','Episodio 6','6화','腹筋をして彼女のお話を進めよう。#n必要ポイントに届くと遊べます。','Do sit-ups to move her story on.#nPlayable once you have the points.','做仰臥起坐推進她的故事。','Haz abdominales para avanzar su historia.','윗몸일으키기로 이야기를 진행하세요.'),
 (7,0,-1,-1,0,60,-1,'第7話','Episode 7','第7話','Episodio 7','7화','腹筋をして彼女のお話を進めよう。#n必要ポイントに届くと遊べます。','Do sit-ups to move her story on.#nPlayable once you have the points.','做仰臥起坐推進她的故事。','Haz abdominales para avanzar su historia.','윗몸일으키기로 이야기를 진행하세요.'),
 (8,0,-1,-1,0,70,-1,'第8話','Episode 8','第8話','Episodio 8','8화','腹筋をして彼女のお話を進めよう。#n必要ポイントに届くと遊べます。','Do sit-ups to move her story on.#nPlayable once you have the points.','做仰臥起坐推進她的故事。','Haz abdominales para avanzar su historia.','윗몸일으키기로 이야기를 진행하세요.'),
 (9,1,0,-1,0,0,0,'ラブラブ1','Love Love 1','甜蜜1','Amor 1','러브러브 1','本編のその後のふたり。','The two of them after the main story.','本篇之後的兩人。','Los dos después de la historia principal.','본편 이후의 두 사람.'),
 (10,1,-1,-1,0,10,-1,'ラブラブ2','Love Love 2','甜蜜2','Amor 2','러브러브 2','本編のその後のふたり。','The two of them after the main story.','本篇之後的兩人。','Los dos después de la historia principal.','본편 이후의 두 사람.'),
 (11,1,-1,-1,0,20,-1,'ラブラブ3','Love Love 3','甜蜜3','Amor 3','러브러브 3','本編のその後のふたり。','The two of them after the main story.','本篇之後的兩人。','Los dos después de la historia principal.','본편 이후의 두 사람.'),
 (12,2,0,-1,0,0,0,'美脚1','Squat 1','美腿1','Sentadilla 1','스쿼트 1','スクワットで美脚を目指そう。','Aim for toned legs with squats.','用深蹲打造美腿。','Piernas bonitas con sentadillas.','스쿼트로 예쁜 다리를.'),
 (13,2,-1,-1,0,10,-1,'美脚2','Squat 2','美腿2','Sentadilla 2','스쿼트 2','スクワットで美脚を目指そう。','Aim for toned legs with squats.','用深蹲打造美腿。','Piernas bonitas con sentadillas.','스쿼트로 예쁜 다리를.'),
 (14,2,-1,-1,0,20,-1,'美脚3','Squat 3','美腿3','Sentadilla 3','스쿼트 3','スクワットで美脚を目指そう。','Aim for toned legs with squats.','用深蹲打造美腿。','Piernas bonitas con sentadillas.','스쿼트로 예쁜 다리를.'),
 (15,2,-1,-1,0,30,-1,'美脚4','Squat 4','美腿4','Sentadilla 4','스쿼트 4','スクワットで美脚を目指そう。','Aim for toned legs with squats.','用深蹲打造美腿。','Piernas bonitas con sentadillas.','스쿼트로 예쁜 다리를.'),
 (16,3,0,-1,0,0,0,'バストアップ1','Push-up 1','美胸1','Flexión 1','푸시업 1','腕立て伏せでバストアップ。','Push-ups for a better bust line.','用伏地挺身美胸。','Flexiones para el pecho.','푸시업으로 가슴 라인을.'),
 (17,3,-1,-1,0,10,-1,'バストアップ2','Push-up 2','美胸2','Flexión 2','푸시업 2','腕立て伏せでバストアップ。','Push-ups for a better bust line.','用伏地挺身美胸。','Flexiones para el pecho.','푸시업으로 가슴 라인을.'),
 (18,3,-1,-1,0,20,-1,'バストアップ3','Push-up 3','美胸3','Flexión 3','푸시업 3','腕立て伏せでバストアップ。','Push-ups for a better bust line.','用伏地挺身美胸。','Flexiones para el pecho.','푸시업으로 가슴 라인을.'),
 (19,3,-1,-1,0,30,-1,'バストアップ4','Push-up 4','美胸4','Flexión 4','푸시업 4','腕立て伏せでバストアップ。','Push-ups for a better bust line.','用伏地挺身美胸。','Flexiones para el pecho.','푸시업으로 가슴 라인을.'),
 (20,4,0,-1,0,0,0,'背筋1','Back 1','背肌1','Espalda 1','등근육 1','背筋で姿勢を美しく。','Back exercise for a fine posture.','用背肌運動改善姿勢。','Ejercicio de espalda para la postura.','등 운동으로 바른 자세를.'),
 (21,4,-1,-1,0,10,-1,'背筋2','Back 2','背肌2','Espalda 2','등근육 2','背筋で姿勢を美しく。','Back exercise for a fine posture.','用背肌運動改善姿勢。','Ejercicio de espalda para la postura.','등 운동으로 바른 자세를.'),
 (22,4,-1,-1,0,20,-1,'背筋3','Back 3','背肌3','Espalda 3','등근육 3','背筋で姿勢を美しく。','Back exercise for a fine posture.','用背肌運動改善姿勢。','Ejercicio de espalda para la postura.','등 운동으로 바른 자세를.'),
 (23,4,-1,-1,0,30,-1,'背筋4','Back 4','背肌4','Espalda 4','등근육 4','背筋で姿勢を美しく。','Back exercise for a fine posture.','用背肌運動改善姿勢。','Ejercicio de espalda para la postura.','등 운동으로 바른 자세를.'),
 (1000,1000,0,-1,0,0,-1,'継続応援1','Keep Going 1','繼續加油1','Sigue así 1','계속 응원 1','体組成計で毎日はかると1話ずつ届きます。','One episode arrives each day you use the scale.','每天量體重就會收到一話。','Llega un episodio cada día que uses la báscula.','매일 체성분계를 쓰면 한 화씩 도착해요.'),
 (1001,1000,0,-1,0,1,-1,'継続応援2','Keep Going 2','繼續加油2','Sigue así 2','계속 응원 2','体組成計で毎日はかると1話ずつ届きます。','One episode arrives each day you use the scale.','每天量體重就會收到一話。','Llega un episodio cada día que uses la báscula.','매일 체성분계를 쓰면 한 화씩 도착해요.');

INSERT INTO point_system (point_system,point) VALUES (0,0),(1,0),(2,0),(3,0),(4,0),(1000,0);

-- Voice sets (addon_0): v_all_0 = episodes 2-8, v_all_1 = 9-11, v_all_2 = 13-15.
INSERT INTO addon_0 (title,description,title_eng,description_eng,title_tw,description_tw,total_index,icon,addon_code,enabled,reserved,mode,addon_type,order_index,coin,addon_code_android,title_es,description_es,title_kr,description_kr) VALUES
 ('本編ボイスセット','第2話〜第8話のお話にボイスがつきます。','Main Story Voice Set','Voices for episodes 2 to 8.','本篇語音組','第2〜8話的語音。',100,NULL,'v_all_0',-1,-1,0,0,1,300,'v_all_0','Voces de la historia','Voces de los episodios 2 a 8.','본편 보이스 세트','2~8화 보이스.'),
 ('ラブラブボイスセット','ラブラブ1〜3のお話にボイスがつきます。','Love Love Voice Set','Voices for Love Love 1 to 3.','甜蜜語音組','甜蜜1〜3的語音。',101,NULL,'v_all_1',-1,-1,0,0,2,200,'v_all_1','Voces de Amor','Voces de Amor 1 a 3.','러브러브 보이스 세트','러브러브 1~3 보이스.'),
 ('美脚ボイスセット','美脚2〜4のお話にボイスがつきます。','Squat Voice Set','Voices for Squat 2 to 4.','美腿語音組','美腿2〜4的語音。',102,NULL,'v_all_2',-1,-1,0,0,3,200,'v_all_2','Voces de Sentadilla','Voces de Sentadilla 2 a 4.','스쿼트 보이스 세트','스쿼트 2~4 보이스.');

-- Characters and costumes (addon_1). traning_type 0 sit-up, 1 squat, 2 push-up, 3 back.
-- addon_type 0 purchase (store or medals when coin is set), 1 free, 2 review, 3 follow, 4 share.
-- total_index lies in the hundreds of traning_type (A_PointSystem.use_twitter reads the exercise
-- from it) and names the script ja/ja_p_traning_<total_index>.plist; a code's number is its
-- total_index. 0, 100, 200, 300: the free default costume of each training (first by order_index).
INSERT INTO addon_1 (title,description,title_eng,description_eng,title_tw,description_tw,total_index,icon,addon_code,enabled,reserved,mode,addon_type,order_index,coin,addon_code_android,title_es,description_es,title_kr,description_kr,traning_type,title_eng_cv) VALUES
 ('ケイ（ジャージ）','いつものジャージで腹筋を応援。','Kei (Tracksuit)','Cheers your sit-ups in her tracksuit.','小慧（運動服）','穿運動服為你加油。',0,'costume_kei_0',NULL,0,-1,1,1,0,NULL,NULL,'Kei (chándal)','Te anima en chándal.','케이 (체육복)','체육복 차림으로 응원.',0,'Kei'),
 ('ケイ（スポーツウェア）','スポーツウェアでスクワットを応援。','Kei (Sportswear)','Cheers your squats in sportswear.','小慧（運動裝）','穿運動裝為你加油。',100,'costume_kei_1',NULL,0,-1,1,1,0,NULL,NULL,'Kei (ropa deportiva)','Te anima en ropa deportiva.','케이 (운동복)','운동복 차림으로 응원.',1,'Kei'),
 ('ケイ（Tシャツ）','Tシャツで腕立て伏せを応援。','Kei (T-shirt)','Cheers your push-ups in a T-shirt.','小慧（T恤）','穿T恤為你加油。',200,'costume_kei_2',NULL,0,-1,1,1,0,NULL,NULL,'Kei (camiseta)','Te anima en camiseta.','케이 (티셔츠)','티셔츠 차림으로 응원.',2,'Kei'),
 ('ケイ（ヨガウェア）','ヨガウェアで背筋を応援。','Kei (Yoga wear)','Cheers your back exercise in yoga wear.','小慧（瑜伽服）','穿瑜伽服為你加油。',300,'costume_kei_3',NULL,0,-1,1,1,0,NULL,NULL,'Kei (ropa de yoga)','Te anima en ropa de yoga.','케이 (요가복)','요가복 차림으로 응원.',3,'Kei'),
 ('トウマ','トウマがトレーニングを応援します。','Touma','Touma cheers your training.','冬馬','冬馬為你的訓練加油。',10,'costume_touma','Cos_10_Touma',-1,-1,1,0,10,500,'Cos_10_Touma','Touma','Touma te anima.','토우마','토우마가 응원합니다.',0,'Touma'),
 ('レビューのお礼','レビューを書くともらえる衣装です。','Review Reward','A costume for writing a review.','評論謝禮','寫評論即可獲得的服裝。',11,'costume_review',NULL,-1,-1,1,2,11,NULL,'cos_11_review','Premio por reseña','Un traje por escribir una reseña.','리뷰 보상','리뷰를 쓰면 받는 의상.',0,'Review Reward'),
 ('フォローのお礼','フォローするともらえる衣装です。','Follow Reward','A costume for following us.','追蹤謝禮','追蹤即可獲得的服裝。',12,'costume_follow',NULL,-1,-1,1,3,12,NULL,'cos_12_follow','Premio por seguir','Un traje por seguirnos.','팔로우 보상','팔로우하면 받는 의상.',0,'Follow Reward'),
 ('シェアのお礼','シェアするともらえる衣装です。','Share Reward','A costume for sharing.','分享謝禮','分享即可獲得的服裝。',13,'costume_share',NULL,-1,-1,1,4,13,NULL,'cos_13_share','Premio por compartir','Un traje por compartir.','공유 보상','공유하면 받는 의상.',0,'Share Reward'),
 ('リュウジ','リュウジがトレーニングを応援します。','Ryuji','Ryuji cheers your training.','龍二','龍二為你的訓練加油。',20,'costume_ryuji','Cos_20_Ryuji',-1,-1,1,0,20,500,'Cos_20_Ryuji','Ryuji','Ryuji te anima.','류지','류지가 응원합니다.',0,'Ryuji'),
 ('シノブ','シノブがトレーニングを応援します。','Shinobu','Shinobu cheers your training.','忍','忍為你的訓練加油。',40,'costume_shinobu','Cos_40_Shinobu',-1,-1,1,0,40,500,'Cos_40_Shinobu','Shinobu','Shinobu te anima.','시노부','시노부가 응원합니다.',0,'Shinobu');

-- System (addon_2). sys_0 stops the ads and opens the calendar. LogoActivity adds remove_all_ads itself.
INSERT INTO addon_2 (title,description,title_eng,description_eng,title_tw,description_tw,total_index,icon,addon_code,enabled,reserved,mode,addon_type,order_index,coin,addon_code_android,title_es,description_es) VALUES
 ('広告削除アドオン','広告を表示しなくなり、カレンダーが使えます。','Remove Ads','No more ads, and the calendar opens.','去除廣告','不再顯示廣告，並可使用月曆。',0,NULL,'sys_0',-1,-1,2,0,0,1000,'sys_0','Quitar anuncios','Sin anuncios y con calendario.');

-- Training add-ons (addon_3): Push_up_Addon opens story category 3, B_E_Addon category 4.
INSERT INTO addon_3 (title,description,title_eng,description_eng,title_tw,description_tw,total_index,icon,addon_code,enabled,reserved,mode,addon_type,order_index,coin,addon_code_android,title_es,description_es,title_kr,description_kr) VALUES
 ('腕立て伏せアドオン','腕立て伏せのお話が遊べます。','Push-up Add-on','Unlocks the push-up stories.','伏地挺身擴充','可遊玩伏地挺身的故事。',0,NULL,'Push_up_Addon',-1,-1,3,0,0,800,'Push_up_Addon','Complemento de flexiones','Desbloquea las historias de flexiones.','푸시업 애드온','푸시업 이야기를 즐길 수 있습니다.'),
 ('背筋アドオン','背筋のお話が遊べます。','Back Exercise Add-on','Unlocks the back exercise stories.','背肌擴充','可遊玩背肌運動的故事。',1,NULL,'B_E_Addon',-1,-1,3,0,1,800,'B_E_Addon','Complemento de espalda','Desbloquea las historias de espalda.','등운동 애드온','등 운동 이야기를 즐길 수 있습니다.');

-- Shop categories: positions 0-3 open addon_0..addon_3, position 4 restores purchases.
INSERT INTO addon_category (category,category_eng,category_tw,category_es,category_kr,category_index,category_order) VALUES
 ('ボイス','Voices','語音','Voces','보이스',0,0),
 ('キャラクター・衣装','Characters & Costumes','角色・服裝','Personajes y trajes','캐릭터・의상',1,1),
 ('システム','System','系統','Sistema','시스템',2,2),
 ('トレーニング','Training','訓練','Entrenamiento','트레이닝',3,3),
 ('購入の復元','Restore Purchases','恢復購買','Restaurar compras','구매 복원',5,4);

-- Training lines per voice mode (0 Kei, 1 Touma, 2 Ryuji, 3 Shinobu): one row per message type the
-- scripts request; $$$$ = user name. Voice file: traning/<mode>/<head>_<voice> (.m4a asset or downloaded .ogg).
INSERT INTO voice_collection_0 (total_index,mode,voice_index,type,level,voice,serifu,serifu_eng,serifu_tw,serifu_es,serifu_kr,mayu,eye,cheek,mouth,product_id,enabled,on_off,new) VALUES
 (1,0,1,'start',0,'start_01','さあ、$$$$、始めよう！','Come on, $$$$, let''s begin!','來吧，$$$$，開始吧！','¡Vamos, $$$$, empecemos!','자, $$$$, 시작하자!','normal','smile','normal','normal',NULL,0,0,0),
 (2,0,2,'traning_start',0,'traning_start_01','よーい、スタート！','Ready, go!','預備，開始！','¡Preparados, ya!','준비, 시작!','normal','normal','normal','normal',NULL,0,0,0),
 (3,0,3,'success',0,'success_01','やったね！よくがんばったね。','You did it! Great job.','做到了！你好努力。','¡Lo lograste! Buen trabajo.','해냈어! 정말 잘했어.','charm','smile','shy','normal',NULL,0,0,0),
 (4,0,4,'end',0,'end_01','おつかれさま。また明日もね。','Good work. See you tomorrow.','辛苦了。明天見。','Buen trabajo. Hasta mañana.','수고했어. 내일 또 봐.','normal','smile','normal','normal',NULL,0,0,0),
 (5,0,5,'failed',0,'failed_01','残念…次はきっとできるよ。','Too bad... you will make it next time.','可惜…下次一定可以。','Lástima... la próxima vez lo lograrás.','아쉽다… 다음엔 꼭 할 수 있어.','cry','cry','normal','cry',NULL,0,0,0),
 (6,0,6,'wait',0,'wait_01','ほら、もう少しだよ！','Come on, just a little more!','加油，再一點點！','¡Vamos, solo un poco más!','자, 조금만 더!','anger','normal','normal','anger',NULL,0,0,0),
 (7,0,7,'scenario',0,'scenario_01','その調子、その調子！','That''s it, keep going!','就是這樣，繼續！','¡Eso es, sigue así!','그래, 그렇게!','normal','smile','normal','normal',NULL,0,0,0),
 (8,0,8,'success',2,'success_02','すごい！$$$$、見直しちゃった。','Amazing! $$$$, I am impressed.','好厲害！$$$$，我對你刮目相看。','¡Increíble! $$$$, me impresionas.','대단해! $$$$, 다시 봤어.','surprise','surprise','shy','shy',NULL,0,0,0);
INSERT INTO voice_collection_1 (total_index,mode,voice_index,type,level,voice,serifu,serifu_eng,serifu_tw,serifu_es,serifu_kr,mayu,eye,cheek,mouth,product_id,enabled,on_off,new) VALUES
 (1,1,1,'start',0,'start_01','さあ、$$$$、始めよう！','Come on, $$$$, let''s begin!','來吧，$$$$，開始吧！','¡Vamos, $$$$, empecemos!','자, $$$$, 시작하자!','normal','smile','normal','normal',NULL,0,0,0),
 (2,1,2,'traning_start',0,'traning_start_01','よーい、スタート！','Ready, go!','預備，開始！','¡Preparados, ya!','준비, 시작!','normal','normal','normal','normal',NULL,0,0,0),
 (3,1,3,'success',0,'success_01','やったね！よくがんばったね。','You did it! Great job.','做到了！你好努力。','¡Lo lograste! Buen trabajo.','해냈어! 정말 잘했어.','charm','smile','shy','normal',NULL,0,0,0),
 (4,1,4,'end',0,'end_01','おつかれさま。また明日もね。','Good work. See you tomorrow.','辛苦了。明天見。','Buen trabajo. Hasta mañana.','수고했어. 내일 또 봐.','normal','smile','normal','normal',NULL,0,0,0),
 (5,1,5,'failed',0,'failed_01','残念…次はきっとできるよ。','Too bad... you will make it next time.','可惜…下次一定可以。','Lástima... la próxima vez lo lograrás.','아쉽다… 다음엔 꼭 할 수 있어.','cry','cry','normal','cry',NULL,0,0,0),
 (6,1,6,'wait',0,'wait_01','ほら、もう少しだよ！','Come on, just a little more!','加油，再一點點！','¡Vamos, solo un poco más!','자, 조금만 더!','anger','normal','normal','anger',NULL,0,0,0),
 (7,1,7,'scenario',0,'scenario_01','その調子、その調子！','That''s it, keep going!','就是這樣，繼續！','¡Eso es, sigue así!','그래, 그렇게!','normal','smile','normal','normal',NULL,0,0,0),
 (8,1,8,'success',2,'success_02','すごい！$$$$、見直しちゃった。','Amazing! $$$$, I am impressed.','好厲害！$$$$，我對你刮目相看。','¡Increíble! $$$$, me impresionas.','대단해! $$$$, 다시 봤어.','surprise','surprise','shy','shy',NULL,0,0,0);
INSERT INTO voice_collection_2 (total_index,mode,voice_index,type,level,voice,serifu,serifu_eng,serifu_tw,serifu_es,serifu_kr,mayu,eye,cheek,mouth,product_id,enabled,on_off,new) VALUES
 (1,2,1,'start',0,'start_01','さあ、$$$$、始めよう！','Come on, $$$$, let''s begin!','來吧，$$$$，開始吧！','¡Vamos, $$$$, empecemos!','자, $$$$, 시작하자!','normal','smile','normal','normal',NULL,0,0,0),
 (2,2,2,'traning_start',0,'traning_start_01','よーい、スタート！','Ready, go!','預備，開始！','¡Preparados, ya!','준비, 시작!','normal','normal','normal','normal',NULL,0,0,0),
 (3,2,3,'success',0,'success_01','やったね！よくがんばったね。','You did it! Great job.','做到了！你好努力。','¡Lo lograste! Buen trabajo.','해냈어! 정말 잘했어.','charm','smile','shy','normal',NULL,0,0,0),
 (4,2,4,'end',0,'end_01','おつかれさま。また明日もね。','Good work. See you tomorrow.','辛苦了。明天見。','Buen trabajo. Hasta mañana.','수고했어. 내일 또 봐.','normal','smile','normal','normal',NULL,0,0,0),
 (5,2,5,'failed',0,'failed_01','残念…次はきっとできるよ。','Too bad... you will make it next time.','可惜…下次一定可以。','Lástima... la próxima vez lo lograrás.','아쉽다… 다음엔 꼭 할 수 있어.','cry','cry','normal','cry',NULL,0,0,0),
 (6,2,6,'wait',0,'wait_01','ほら、もう少しだよ！','Come on, just a little more!','加油，再一點點！','¡Vamos, solo un poco más!','자, 조금만 더!','anger','normal','normal','anger',NULL,0,0,0),
 (7,2,7,'scenario',0,'scenario_01','その調子、その調子！','That''s it, keep going!','就是這樣，繼續！','¡Eso es, sigue así!','그래, 그렇게!','normal','smile','normal','normal',NULL,0,0,0),
 (8,2,8,'success',2,'success_02','すごい！$$$$、見直しちゃった。','Amazing! $$$$, I am impressed.','好厲害！$$$$，我對你刮目相看。','¡Increíble! $$$$, me impresionas.','대단해! $$$$, 다시 봤어.','surprise','surprise','shy','shy',NULL,0,0,0);
INSERT INTO voice_collection_3 (total_index,mode,voice_index,type,level,voice,serifu,serifu_eng,serifu_tw,serifu_es,serifu_kr,mayu,eye,cheek,mouth,product_id,enabled,on_off,new) VALUES
 (1,3,1,'start',0,'start_01','さあ、$$$$、始めよう！','Come on, $$$$, let''s begin!','來吧，$$$$，開始吧！','¡Vamos, $$$$, empecemos!','자, $$$$, 시작하자!','normal','smile','normal','normal',NULL,0,0,0),
 (2,3,2,'traning_start',0,'traning_start_01','よーい、スタート！','Ready, go!','預備，開始！','¡Preparados, ya!','준비, 시작!','normal','normal','normal','normal',NULL,0,0,0),
 (3,3,3,'success',0,'success_01','やったね！よくがんばったね。','You did it! Great job.','做到了！你好努力。','¡Lo lograste! Buen trabajo.','해냈어! 정말 잘했어.','charm','smile','shy','normal',NULL,0,0,0),
 (4,3,4,'end',0,'end_01','おつかれさま。また明日もね。','Good work. See you tomorrow.','辛苦了。明天見。','Buen trabajo. Hasta mañana.','수고했어. 내일 또 봐.','normal','smile','normal','normal',NULL,0,0,0),
 (5,3,5,'failed',0,'failed_01','残念…次はきっとできるよ。','Too bad... you will make it next time.','可惜…下次一定可以。','Lástima... la próxima vez lo lograrás.','아쉽다… 다음엔 꼭 할 수 있어.','cry','cry','normal','cry',NULL,0,0,0),
 (6,3,6,'wait',0,'wait_01','ほら、もう少しだよ！','Come on, just a little more!','加油，再一點點！','¡Vamos, solo un poco más!','자, 조금만 더!','anger','normal','normal','anger',NULL,0,0,0),
 (7,3,7,'scenario',0,'scenario_01','その調子、その調子！','That''s it, keep going!','就是這樣，繼續！','¡Eso es, sigue así!','그래, 그렇게!','normal','smile','normal','normal',NULL,0,0,0),
 (8,3,8,'success',2,'success_02','すごい！$$$$、見直しちゃった。','Amazing! $$$$, I am impressed.','好厲害！$$$$，我對你刮目相看。','¡Increíble! $$$$, me impresionas.','대단해! $$$$, 다시 봤어.','surprise','surprise','shy','shy',NULL,0,0,0);

-- Clearing episode 2 for the first time releases its lines (level 2).
INSERT INTO voice_collection_4_ja (level) VALUES (2);

-- Count voices: traning/<mode>/<head>_count_001 ...
INSERT INTO traning_count_voice (mode,voicename) VALUES (0,'count_'),(1,'count_'),(2,'count_'),(3,'count_');

-- Content packs: <head>_episode_<n>.zip must hold these files (checked under files/ as .ogg).
INSERT INTO ja_episode_0 (file) VALUES ('voice/ja/story/00/ja_pack_0.ogg');
INSERT INTO ja_episode_1 (file) VALUES ('voice/ja/story/12/ja_pack_1.ogg');
INSERT INTO ja_episode_2 (file) VALUES ('voice/ja/story/16/ja_pack_2.ogg');
INSERT INTO ja_episode_3 (file) VALUES ('voice/ja/story/20/ja_pack_3.ogg');
INSERT INTO en_episode_0 (file) VALUES ('voice/en/story/00/en_pack_0.ogg');
INSERT INTO en_episode_1 (file) VALUES ('voice/en/story/12/en_pack_1.ogg');
INSERT INTO en_episode_2 (file) VALUES ('voice/en/story/16/en_pack_2.ogg');
INSERT INTO en_episode_3 (file) VALUES ('voice/en/story/20/en_pack_3.ogg');

-- Gallery stills, shown once their episode is cleared.
INSERT INTO still_collection (image,thum,level) VALUES ('ev_000','still_000',0),('ev_001','still_001',1);

INSERT INTO past_data (past_index,type,ja,en,tw,es,kr,goal,medal) VALUES
 (0,0,'腹筋を%d回する','Do %d sit-ups','仰臥起坐%d次','Haz %d abdominales','윗몸일으키기 %d회',100,10),
 (1,0,'腹筋を%d回する','Do %d sit-ups','仰臥起坐%d次','Haz %d abdominales','윗몸일으키기 %d회',500,30),
 (2,1,'腕立て伏せを%d回する','Do %d push-ups','伏地挺身%d次','Haz %d flexiones','푸시업 %d회',100,10),
 (3,1,'腕立て伏せを%d回する','Do %d push-ups','伏地挺身%d次','Haz %d flexiones','푸시업 %d회',500,30),
 (4,2,'スクワットを%d回する','Do %d squats','深蹲%d次','Haz %d sentadillas','스쿼트 %d회',100,10),
 (5,2,'スクワットを%d回する','Do %d squats','深蹲%d次','Haz %d sentadillas','스쿼트 %d회',500,30),
 (6,3,'背筋を%d回する','Do %d back raises','背肌運動%d次','Haz %d extensiones de espalda','등 운동 %d회',100,10),
 (7,3,'背筋を%d回する','Do %d back raises','背肌運動%d次','Haz %d extensiones de espalda','등 운동 %d회',500,30),
 (8,4,'アプリを%d日ひらく','Open the app on %d days','開啟應用程式%d天','Abre la app %d días','앱을 %d일 열기',7,10),
 (9,4,'アプリを%d日ひらく','Open the app on %d days','開啟應用程式%d天','Abre la app %d días','앱을 %d일 열기',30,30),
 (10,5,'%d日トレーニングする','Train on %d days','訓練%d天','Entrena %d días','%d일 트레이닝하기',7,10),
 (11,5,'%d日トレーニングする','Train on %d days','訓練%d天','Entrena %d días','%d일 트레이닝하기',30,30);

INSERT INTO profile (profile_index,profile_name,profile_name_eng,profile_name_tw,profile_name_es,profile_name_kr,switch,next) VALUES
 (0,'名前','Name','名字','Nombre','이름',-1,0),
 (1,'年齢','Age','年齡','Edad','나이',-1,0),
 (2,'体重','Weight','體重','Peso','체중',-1,0),
 (3,'シェア','Share','分享','Compartir','공유',0,-1),
 (400,'アラーム','Alarm','鬧鐘','Alarma','알람',0,0),
 (500,'難易度','Difficulty','難度','Dificultad','난이도',-1,0),
 (600,'センサー','Sensor','感應器','Sensor','센서',0,0),
 (700,'言語','Language','語言','Idioma','언어',-1,0),
 (800,'体組成計','Body Composition Monitor','體組成計','Monitor corporal','체성분계',0,-1);
