-- The database and user that 001_caldefen/src/main/resources/db.properties names.
CREATE DATABASE IF NOT EXISTS caldefen;
CREATE USER IF NOT EXISTS 'caldefen'@'localhost' IDENTIFIED BY 'caldefen';
GRANT ALL PRIVILEGES ON caldefen.* TO 'caldefen'@'localhost';
