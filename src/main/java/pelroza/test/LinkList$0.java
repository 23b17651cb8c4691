package pelroza.test;

class LinkList$0
{
}
