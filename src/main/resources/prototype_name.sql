CREATE TABLE prototype_name (
	protokey VARCHAR(30),
	protoname VARCHAR(60),
	protouserid VARCHAR(30),
	protolnkfil VARCHAR(10),
	protorowtype VARCHAR(10)
);
