-- Schema of assets/nensho_for_girl.db, the database DataBaseHelper copies into files/ on first use.
-- Build (from the project root; the .db is committed, rebuild it after editing either file):
--   rm -f src/main/assets/nensho_for_girl.db && cat src/main/db/schema.sql src/main/db/seed.sql | sqlite3 -bail src/main/assets/nensho_for_girl.db
-- Flags everywhere: 0 = yes/on/unlocked/purchased/cleared/new, -1 = no/off/locked.
-- Per-language text columns: the base name is Japanese; _eng English, _tw Traditional Chinese,
-- _es Spanish, _kr Korean (string resources tb_title, tb_description, tb_descriptions, tb_category,
-- tb_serifu name the column to read).

CREATE TABLE episode (
  total_index INTEGER PRIMARY KEY,
  category INTEGER NOT NULL,
  enabled INTEGER NOT NULL DEFAULT -1,
  clear INTEGER NOT NULL DEFAULT -1,
  new INTEGER NOT NULL DEFAULT 0,
  point INTEGER NOT NULL DEFAULT 0,
  point_lock INTEGER NOT NULL DEFAULT 0,
  title TEXT, title_eng TEXT, title_tw TEXT, title_es TEXT, title_kr TEXT,
  descriptions TEXT, descriptions_eng TEXT, descriptions_tw TEXT, descriptions_es TEXT, descriptions_kr TEXT
);

CREATE TABLE point_system (
  point_system INTEGER PRIMARY KEY,
  point INTEGER NOT NULL DEFAULT 0
);

-- One row per timestamp (insert or replace). Training logs and scale readings (traning_mode = item code).
CREATE TABLE traning_timestamp (
  traning_index INTEGER PRIMARY KEY AUTOINCREMENT,
  time_group TEXT,
  timestamp TEXT UNIQUE,
  traning_mode INTEGER,
  traning_time INTEGER,
  traning_count INTEGER,
  traning_cal REAL
);

-- addon_0 voice sets, addon_1 characters and costumes, addon_2 system, addon_3 training add-ons.
-- addon_2 has exactly these 18 stored columns in this order: LogoActivity inserts remove_all_ads by
-- position. Its Korean texts are generated from the English ones, as an INSERT gives them no value.
CREATE TABLE addon_2 (
  title TEXT, description TEXT, title_eng TEXT, description_eng TEXT, title_tw TEXT, description_tw TEXT,
  total_index INTEGER, icon TEXT, addon_code TEXT,
  enabled INTEGER NOT NULL DEFAULT -1, reserved INTEGER,
  mode INTEGER NOT NULL DEFAULT 2, addon_type INTEGER NOT NULL DEFAULT 0,
  order_index INTEGER, coin INTEGER,
  addon_code_android TEXT UNIQUE, title_es TEXT, description_es TEXT,
  title_kr TEXT AS (title_eng), description_kr TEXT AS (description_eng)
);
CREATE TABLE addon_0 (
  title TEXT, description TEXT, title_eng TEXT, description_eng TEXT, title_tw TEXT, description_tw TEXT,
  total_index INTEGER, icon TEXT, addon_code TEXT,
  enabled INTEGER NOT NULL DEFAULT -1, reserved INTEGER,
  mode INTEGER NOT NULL DEFAULT 0, addon_type INTEGER NOT NULL DEFAULT 0,
  order_index INTEGER, coin INTEGER,
  addon_code_android TEXT UNIQUE, title_es TEXT, description_es TEXT,
  title_kr TEXT, description_kr TEXT
);
CREATE TABLE addon_1 (
  title TEXT, description TEXT, title_eng TEXT, description_eng TEXT, title_tw TEXT, description_tw TEXT,
  total_index INTEGER, icon TEXT NOT NULL, addon_code TEXT,
  enabled INTEGER NOT NULL DEFAULT -1, reserved INTEGER,
  mode INTEGER NOT NULL DEFAULT 1, addon_type INTEGER NOT NULL DEFAULT 0,
  order_index INTEGER, coin INTEGER,
  addon_code_android TEXT UNIQUE, title_es TEXT, description_es TEXT,
  title_kr TEXT, description_kr TEXT,
  traning_type INTEGER NOT NULL DEFAULT 0,
  title_eng_cv TEXT
);
CREATE TABLE addon_3 (
  title TEXT, description TEXT, title_eng TEXT, description_eng TEXT, title_tw TEXT, description_tw TEXT,
  total_index INTEGER, icon TEXT, addon_code TEXT,
  enabled INTEGER NOT NULL DEFAULT -1, reserved INTEGER,
  mode INTEGER NOT NULL DEFAULT 3, addon_type INTEGER NOT NULL DEFAULT 0,
  order_index INTEGER, coin INTEGER,
  addon_code_android TEXT UNIQUE, title_es TEXT, description_es TEXT,
  title_kr TEXT, description_kr TEXT
);

-- Shop categories; category_index N opens addon_N. The fifth row in order is "restore purchases".
CREATE TABLE addon_category (
  category TEXT, category_eng TEXT, category_tw TEXT, category_es TEXT, category_kr TEXT,
  category_index INTEGER NOT NULL,
  category_order INTEGER NOT NULL
);

-- Training lines of voice mode N (0 Kei, 1 Touma, 2 Ryuji, 3 Shinobu). No "clear" column: the
-- collection joins episode.clear. level = episode that must be cleared (0 = always).
CREATE TABLE voice_collection_0 (
  total_index INTEGER PRIMARY KEY, mode INTEGER NOT NULL DEFAULT 0,
  voice_index INTEGER NOT NULL DEFAULT 0, type TEXT NOT NULL, level INTEGER NOT NULL DEFAULT 0,
  voice TEXT NOT NULL,
  serifu TEXT, serifu_eng TEXT, serifu_tw TEXT, serifu_es TEXT, serifu_kr TEXT,
  mayu TEXT NOT NULL DEFAULT 'normal', eye TEXT NOT NULL DEFAULT 'normal',
  cheek TEXT NOT NULL DEFAULT 'normal', mouth TEXT NOT NULL DEFAULT 'normal',
  product_id TEXT,
  enabled INTEGER NOT NULL DEFAULT 0, on_off INTEGER NOT NULL DEFAULT 0, new INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE voice_collection_1 (
  total_index INTEGER PRIMARY KEY, mode INTEGER NOT NULL DEFAULT 1,
  voice_index INTEGER NOT NULL DEFAULT 0, type TEXT NOT NULL, level INTEGER NOT NULL DEFAULT 0,
  voice TEXT NOT NULL,
  serifu TEXT, serifu_eng TEXT, serifu_tw TEXT, serifu_es TEXT, serifu_kr TEXT,
  mayu TEXT NOT NULL DEFAULT 'normal', eye TEXT NOT NULL DEFAULT 'normal',
  cheek TEXT NOT NULL DEFAULT 'normal', mouth TEXT NOT NULL DEFAULT 'normal',
  product_id TEXT,
  enabled INTEGER NOT NULL DEFAULT 0, on_off INTEGER NOT NULL DEFAULT 0, new INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE voice_collection_2 (
  total_index INTEGER PRIMARY KEY, mode INTEGER NOT NULL DEFAULT 2,
  voice_index INTEGER NOT NULL DEFAULT 0, type TEXT NOT NULL, level INTEGER NOT NULL DEFAULT 0,
  voice TEXT NOT NULL,
  serifu TEXT, serifu_eng TEXT, serifu_tw TEXT, serifu_es TEXT, serifu_kr TEXT,
  mayu TEXT NOT NULL DEFAULT 'normal', eye TEXT NOT NULL DEFAULT 'normal',
  cheek TEXT NOT NULL DEFAULT 'normal', mouth TEXT NOT NULL DEFAULT 'normal',
  product_id TEXT,
  enabled INTEGER NOT NULL DEFAULT 0, on_off INTEGER NOT NULL DEFAULT 0, new INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE voice_collection_3 (
  total_index INTEGER PRIMARY KEY, mode INTEGER NOT NULL DEFAULT 3,
  voice_index INTEGER NOT NULL DEFAULT 0, type TEXT NOT NULL, level INTEGER NOT NULL DEFAULT 0,
  voice TEXT NOT NULL,
  serifu TEXT, serifu_eng TEXT, serifu_tw TEXT, serifu_es TEXT, serifu_kr TEXT,
  mayu TEXT NOT NULL DEFAULT 'normal', eye TEXT NOT NULL DEFAULT 'normal',
  cheek TEXT NOT NULL DEFAULT 'normal', mouth TEXT NOT NULL DEFAULT 'normal',
  product_id TEXT,
  enabled INTEGER NOT NULL DEFAULT 0, on_off INTEGER NOT NULL DEFAULT 0, new INTEGER NOT NULL DEFAULT 0
);

-- Episodes whose first clear releases new training lines (MainActivity.check_voice_release).
CREATE TABLE voice_collection_4_ja (level INTEGER PRIMARY KEY);

-- Prefix of the count voices of each voice mode: traning/<mode>/<head>_<voicename><NNN>.
CREATE TABLE traning_count_voice (mode INTEGER PRIMARY KEY, voicename TEXT NOT NULL);

-- Files each content pack <head>_episode_<n>.zip puts under files/ (A_File.check_file_data).
CREATE TABLE ja_episode_0 (file TEXT NOT NULL);
CREATE TABLE ja_episode_1 (file TEXT NOT NULL);
CREATE TABLE ja_episode_2 (file TEXT NOT NULL);
CREATE TABLE ja_episode_3 (file TEXT NOT NULL);
CREATE TABLE en_episode_0 (file TEXT NOT NULL);
CREATE TABLE en_episode_1 (file TEXT NOT NULL);
CREATE TABLE en_episode_2 (file TEXT NOT NULL);
CREATE TABLE en_episode_3 (file TEXT NOT NULL);

-- Gallery: image = assets gfx/event/<image>.jpg, thum = drawable name, level = episode to clear.
CREATE TABLE still_collection (image TEXT NOT NULL, thum TEXT NOT NULL, level INTEGER NOT NULL);

-- Goals: type 0 sit-up, 1 push-up, 2 squat, 3 back, 4 app-open days, 5 training days; text is a
-- format with one %d (goal). Rows are read in insertion order, grouped by type.
CREATE TABLE past_data (
  past_index INTEGER PRIMARY KEY, type INTEGER NOT NULL,
  ja TEXT, en TEXT, tw TEXT, es TEXT, kr TEXT,
  goal INTEGER NOT NULL, medal INTEGER NOT NULL DEFAULT 0
);

-- Profile settings list; switch/next 0 = show a switch/arrow.
CREATE TABLE profile (
  profile_index INTEGER PRIMARY KEY,
  profile_name TEXT, profile_name_eng TEXT, profile_name_tw TEXT, profile_name_es TEXT, profile_name_kr TEXT,
  switch INTEGER NOT NULL DEFAULT -1,
  next INTEGER NOT NULL DEFAULT -1
);
