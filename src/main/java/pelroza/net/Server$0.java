package pelroza.net;

class Server$0 {}
